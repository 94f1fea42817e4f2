/*
 * Supplies fixed module ids. The data-model and aliases ids are built as the file name, an
 * underscore, then that name's String hashCode, the same scheme as getModuleId in the resolve-ids
 * task.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.constants.Files;

public class Model2XmiTaskHelper {
	public static String createDataModelModuleId() {
		return Files.dataModel_xml + "_" + Files.dataModel_xml.hashCode();
	}

	public static String createAliasesModuleId() {
		return Files.aliases_xml + "_" + Files.aliases_xml.hashCode();
	}

	public static String pasPlatformModuleId = "LIBRARY_IMPORT_PAS_Platform_1703570033";
	public static String pasFormElementsModuleId = "IDL_IMPORT_PAS Form Elements_1138467253";
	public static String xumlBaseModuleId = "XUML_BASE_XMI_ID";
}
