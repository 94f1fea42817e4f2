/*
 * Defines the folder names of the build layout and, from them, prefixes ending in SEPARATOR so
 * that callers can append a name directly. Each prefix is computed once at class initialisation
 * from fields declared above it, and Files reads these prefixes in its initialisers and methods.
 */
package ch.e2e.builder.compiler.build.tasks.constants;

public abstract class Folders {
	
	/* Folders */
	public static String SEPARATOR="/";
	public static String aliases="aliases";
	public static String api="api";
	public static String bpmn="bpmn";
	public static String dataModel="dataModel";
	public static String _default="default";
	public static String form="form";
	public static String forms="forms";
	public static String idl="idl";
	public static String imports="imports";	
	public static String jars="jars";
	public static String lib="lib";
	public static String libraries="libraries";
	public static String library="library";
	public static String libs="libs";
	public static String model="model";
	public static String modules="modules";	
	public static String repository="repository";
	public static String resources="resources";	
	public static String security="security";	
	public static String uml="uml";
	
	/* Folders::Extended */
 	public static String api_=api+SEPARATOR;
 	public static String bpmn_=bpmn+SEPARATOR;
 	public static String dataModel_=dataModel+SEPARATOR;
 	public static String default_=_default+SEPARATOR;
 	public static String form_=form+SEPARATOR;
 	public static String forms_=forms+SEPARATOR;
 	public static String idl_=idl+SEPARATOR; 	
 	public static String imports_=imports+SEPARATOR; 

 	public static String jars_=jars+SEPARATOR;
	public static String library_=library+SEPARATOR;
 	public static String libs_=libs+SEPARATOR;
 	public static String model_=model+SEPARATOR;
 	public static String modules_=modules+SEPARATOR;
 	public static String repository_=repository+SEPARATOR;
 	public static String resources_=resources+SEPARATOR;

 	public static String security_=security+SEPARATOR;
 	public static String uml_=uml+SEPARATOR;
 	
	/* Folders::UML::Extended */
	
 	public static String uml_imports=uml_+imports;
 	public static String uml_imports_=uml_+imports_;
}
