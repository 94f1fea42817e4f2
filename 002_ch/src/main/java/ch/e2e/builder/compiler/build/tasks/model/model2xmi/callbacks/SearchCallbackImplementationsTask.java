/*
 * Builds the model's startup-classes XML by running the XSLT transformer
 * "model.xmi.callback.classes" over transformation models. The library IDL map task is declared as
 * a before-source, so its result is ready by the time getSourceSet reads it. The inputs are the
 * data model's resolved-id transformation model plus one import-component transformation model per
 * user library.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.callbacks;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class SearchCallbackImplementationsTask extends XSLTTask
{
	/**
	 * Exact task id under the model folder; select matches only this full string, not a suffix.
	 */
	public static String SearchCallbackImplementationsTask_ID = Folders.model_ + "startup.classes.xml";

	public static Boolean select(String id)
	{
		return id.equals(SearchCallbackImplementationsTask_ID);
	}

	public SearchCallbackImplementationsTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._xml;
	}

	@Override
	protected String getTransformerId()
	{
		return "model.xmi.callback.classes";
	}

	@Override
	protected Set<String> getBeforeSourceSet()
	{
		// Must hold the library IDL map id, because getSourceSet casts and reads that source;
		// without it the lookup would find nothing to iterate.
		Set<String> result = new HashSet<>();
		result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
		return result;
	}

	@Override
	protected Set<String> getSourceSet()
	{
		Set<String> result = new HashSet<>();
		result.add(Files.model__dataModel_xmiTransformationModel_rId_xml);

		// compiler libraries are skipped; only user libraries contribute transformation models
		((LibraryIdlMapSource)getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID)).getLibraryIdlMap().getMap().forEach((key, value) ->
		{
			// The map key is the library name and the value is ignored here; for example, a user
			// library key "foo" adds the import-component transformation model path built from
			// "foo".
			if (!LibrariesHelper.getCompilerLibrariesNameSet().contains(key))
				result.add(Files.libs_LIBRARY__LIBRARY_import_component_xmiTransformationModel_xml(key));
		});

		return result;
	}
}
