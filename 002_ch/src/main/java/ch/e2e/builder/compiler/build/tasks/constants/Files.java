/*
 * Builds the relative paths of build artifacts as strings by joining folder prefixes from Folders,
 * base names declared here and suffixes from Extensions. Plain names come first, then fields that
 * append a suffix to them, then fields that also prepend a folder. Each field is computed once,
 * when the class is initialised, from the Folders and Extensions values at that moment. The static
 * methods apply the same joins to a caller-supplied name such as a process, form, library or
 * project name, adding Folders.SEPARATOR where that name becomes a folder of its own. No method
 * checks its input, and nothing here touches the file system.
 */
package ch.e2e.builder.compiler.build.tasks.constants;

/**
 * Declared abstract with no instance members, so it is used through its static fields and methods.
 */
public abstract class Files {
	/* Files */
	public static String _e2ebuilder="\u002ee2ebuilder";
	/**
	 * The base names are plain strings with no folder or suffix. They are public and not final: a
	 * later assignment changes what the methods that read them return, but not the fields already
	 * derived from them during initialisation.
	 */
	public static String aliases="aliases";
	public static String compile="compile";
	public static String compiler="compiler";
	public static String component="component";
	public static String dataModel="dataModel";
	public static String deployment="deployment";
	public static String instanceList="instanceList";
	public static String libraries="libraries";
	public static String library="library";
	/**
	 * Written as one literal rather than joined from library and an Extensions suffix, so it does
	 * not follow a change to either of them.
	 */
	public static String library_descriptor_json="library.descriptor.json";
	public static String _Overview="_Overview";
	public static String project="project";
	public static String resources="resources";
	public static String security="security";
	public static String xmi2tab="xmi2tab";
	public static String xuml_base="xuml_base";

	/* Files with Extension(s) */
	public static String _Overview_form_json = _Overview + Extensions._form_json;
	/**
	 * This field and the one above join _Overview with a form suffix, and the
	 * form__PROCESS_Overview_form methods further down append them directly to a process name.
	 */
	public static String _Overview_form_xml = _Overview + Extensions._form_xml;
	/**
	 * Each derived field must stay below the base name it reads, because a forward reference by
	 * simple name in a static initializer does not compile.
	 */
	public static String aliases_xml = aliases + Extensions._xml;
	public static String compiler_config_json = compiler + Extensions._config_json;
	public static String compiler_config_xml = compiler + Extensions._config_xml;
	public static String dataModel_xml = dataModel + Extensions._xml;
	public static String deployment_xml = deployment + Extensions._xml;
	public static String project_xml = project + Extensions._xml;
	public static String resources_zip = resources + Extensions._zip;
	public static String security_xml = security + Extensions._xml;
	public static String xuml_base_xml = xuml_base + Extensions._xml;

    /* Files with Folder(s) & Extension(s) */
	public static String dataModel__dataModel_classes_usages_xml =  Folders.dataModel_ + dataModel + Extensions._classes_usages_xml;
	
	/**
	 * model_ is "model/", so this resolves to "model/aliases" followed by
	 * Extensions._xmiTransformationModel_xml; the rId field on the next line differs only in its
	 * suffix.
	 */
	public static String model__aliases_xmiTransformationModel_xml =  Folders.model_ + aliases + Extensions._xmiTransformationModel_xml;
	public static String model__aliases_xmiTransformationModel_rId_xml =  Folders.model_ + aliases + Extensions._xmiTransformationModel_rId_xml;
	public static String model__dataModel_xmiTransformationModel_xml =  Folders.model_ + dataModel + Extensions._xmiTransformationModel_xml;
	public static String model__dataModel_xmiTransformationModel_rId_xml =  Folders.model_ + dataModel + Extensions._xmiTransformationModel_rId_xml;
	public static String model__component_xmiTransformationModel_xml =  Folders.model_ + component + Extensions._xmiTransformationModel_xml;

	/**
	 * Resolves to "resources/resources" plus Extensions._zip: the folder and the file share one
	 * name, unlike resources_zip above, which has no folder.
	 */
	public static String resources__resources_zip =  Folders.resources_ + resources + Extensions._zip;
	
	/**
	 * Built from aliases_xml rather than from aliases, so it takes that field's value as it stood
	 * when this line ran, giving "uml/aliases" plus Extensions._xml.
	 */
	public static String uml__aliases_xml =  Folders.uml_ + aliases_xml;
	public static String uml__dataModel_xml =  Folders.uml_ + dataModel_xml;
	public static String uml__security_xml =  Folders.uml_ + security_xml;
	public static String uml__xuml_base_xml =  Folders.uml_ + xuml_base_xml;

	/* Files with FORM */
	public static String form__FORM_form_json(String _FORM) {return Folders.form_ + _FORM + Extensions._form_json;}
	/**
	 * The form methods concatenate without checks: a null name puts the text "null" into the path,
	 * and an empty name leaves the suffix directly after "form/".
	 */
	public static String form__FORM_form_xml(String _FORM) {return Folders.form_ + _FORM + Extensions._form_xml;}
	public static String form__FORM_library_form_json(String _FORM) {return Folders.form_ + _FORM + Extensions._library_form_json;}
	/**
	 * Uses forms_ ("forms/") where form__FORM_library_form_json uses form_ ("form/"); the rest of
	 * the result is the same.
	 */
	public static String forms__FORM_library_form_json(String _FORM) {return Folders.forms_ + _FORM + Extensions._library_form_json;}
	
	/* Files with API */
	public static String api__APINAME_api_xmiTransformationModel_rId_xml(String _API) {return Folders.api_ + _API + Extensions._api_xmiTransformationModel_rId_xml;}
	/**
	 * Unlike its neighbours, this returns a folder path with no suffix: for "Orders" it gives
	 * "api/Orders/dataModel".
	 */
	public static String api__APINAME__dataModel(String _API) {return Folders.api_ + _API + Folders.SEPARATOR + Folders.dataModel;}
	/**
	 * The API name is used twice, once as the folder and once as the file stem, so "Orders" yields
	 * "api/Orders/Orders" plus Extensions._components_xml.
	 */
	public static String api__APINAME__APINAME_components_xml(String _API) {return Folders.api_ + _API + Folders.SEPARATOR + _API + Extensions._components_xml;}
	
	/* Files with PROCESS */
	public static String bpmn__PROCESS_bpmn_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._bpmn_xml;}
	/**
	 * Two names give two path levels: process "P" and task "T" give "bpmn/P/T" plus
	 * Extensions._userTask_bpmnPart_xml, and the boundary-event method below differs only in its
	 * suffix.
	 */
	public static String bpmn_PROCESS__TASK_userTask_bpmnPart_xml(String _PROCESS, String _TASK) {return Folders.bpmn_ + _PROCESS + Folders.SEPARATOR + _TASK + Extensions._userTask_bpmnPart_xml;}
	public static String bpmn_PROCESS__TASK_boundaryEvent_bpmnPart_xml(String _PROCESS, String _TASK) {return Folders.bpmn_ + _PROCESS + Folders.SEPARATOR + _TASK + Extensions._boundaryEvent_bpmnPart_xml;}
	public static String bpmn__PROCESS_class_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._class_xml;}
	public static String bpmn__PROCESS_class_xmiPart_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._class_xmiPart_xml;}
	public static String bpmn__PROCESS_bpmn_xmiTransformationModels_xml(String PROCESS) {return Folders.bpmn_ + PROCESS + Extensions._bpmn_xmiTransformationModels_xml;}
	public static String bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._bpmn_abstract_xmiTransformationModel_xml;}
	public static String bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_rId_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._bpmn_abstract_xmiTransformationModel_rId_xml;}
	public static String bpmn__PROCESS_bpmn_implementation_xmiTransformationModel_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._bpmn_implementation_xmiTransformationModel_xml;}
	public static String bpmn__PROCESS_bpmn_implementation_xmiTransformationModel_rId_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._bpmn_implementation_xmiTransformationModel_rId_xml;}	
	public static String bpmn__PROCESS_bpmn_service_xmiTransformationModel_rId_xml(String _PROCESS) {return Folders.bpmn_ + _PROCESS + Extensions._bpmn_service_xmiTransformationModel_rId_xml;}
	/**
	 * No separator goes between the process name and _Overview_form_xml, so process "P" yields
	 * "form/P_Overview" plus Extensions._form_xml. The result is one file directly in form/, not a
	 * subfolder.
	 */
	public static String form__PROCESS_Overview_form_xml(String _PROCESS) {return Folders.form_ + _PROCESS+_Overview_form_xml;}
	public static String form__PROCESS_Overview_form_json(String _PROCESS) {return Folders.form_ + _PROCESS+_Overview_form_json;}
	
	/* Files with IDL */
	public static String idl__IDL_idl_xml(String _IDL) {return Folders.idl_ + _IDL + Extensions._idl_xml;}
	public static String idl__IDL__idl_xmiTransformationModel_xml(String _IDL) {return Folders.idl_ + _IDL + Extensions._idl_xmiTransformationModel_xml;}
	
	/* Files with JARNAME */
	public static String jars__JARNAME__annotations_xml(String _JARNAME) {return Folders.jars_ + _JARNAME + Extensions._annotations_xml;}
	public static String jars__JARNAME_jar_components_xml(String _JARNAME) {return Folders.jars_ + _JARNAME + Extensions._jar_components_xml;}
	public static String jars__JARNAME__jar_xmiTransformationModel_xml(String _JARNAME) {return Folders.jars_ + _JARNAME + Extensions._jar_xmiTransformationModel_xml;}
	public static String jars__JARNAME_module_xmiTransformationModel_rId_xml(String _JARNAME) {return Folders.jars_ + _JARNAME + Extensions._module_xmiTransformationModel_rId_xml;}

	/* Files with LIBRARY */
	public static String libs_LIBRARY__library_descriptor_json(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Folders.SEPARATOR + library + Extensions._descriptor_json;}
	/**
	 * Appends two suffixes after "libs/L/library" for library "L": first Extensions._expanded,
	 * then Extensions._descriptor_json.
	 */
	public static String libs_LIBRARY__library_expanded_descriptor_json(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Folders.SEPARATOR + library + Extensions._expanded + Extensions._descriptor_json;}
	public static String libs_LIBRARY__library_descriptor_xml(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Folders.SEPARATOR + library + Extensions._descriptor_xml;}
	public static String libs_LIBRARY__LIBRARY_library_components_xml(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Folders.SEPARATOR + _LIBRARY + Extensions._library_components_xml;}
	public static String libs_LIBRARY__LIBRARY_library_idl_json(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Folders.SEPARATOR + _LIBRARY + Extensions._library_idl_json;}
	/**
	 * No separator follows the name, so library "L" becomes "libs/L" followed by
	 * Extensions._library and Extensions._zip_file_list, a single file name inside libs/.
	 */
	public static String libs__LIBRARY_library_zip_file_list(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Extensions._library + Extensions._zip_file_list;}
	public static String libs_LIBRARY_library_xlib(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Extensions._library_xlib;}
	public static String libs__LIBRARY_lrep(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Extensions._lrep;}
	public static String libs__LIBRARY_library_xml(String _LIBRARY) {return Folders.libs_ + _LIBRARY + Extensions._library_xml;}
	public static String libs_LIBRARY__LIBRARY_library_lrep_idl_xml(String _LIBRARY) {return Folders.libs_ + _LIBRARY+ Folders.SEPARATOR + _LIBRARY + Extensions._library_lrep_idl_xml;}
	
	public static String libs_LIBRARY__LIBRARY_import_component_xmiTransformationModel_xml(String _LIBRARY) {return Folders.libs_ + _LIBRARY+ Folders.SEPARATOR + _LIBRARY +Extensions._import_component_xmiTransformationModel_xml;}	
	/**
	 * Nests a forms folder inside the library folder: library "L" and form "F" give
	 * "libs/L/forms/F" plus Extensions._library_form and Extensions._xml.
	 */
	public static String libs_LIBRARY_forms__FORM_library_form_xml(String _LIBRARY, String _FORM) {return Folders.libs_ + _LIBRARY + Folders.SEPARATOR + Folders.forms_ + _FORM + Extensions._library_form + Extensions._xml;}

	/* Files with NAME */
	public static String model__NAME_xmiTransformationModel_rId_xml(String NAME) {return Folders.model_ + NAME + Extensions._xmiTransformationModel_rId_xml;}	
	/**
	 * Inserts library_ between model_ and the name, so "N" gives "model/library/N" plus the rId
	 * suffix.
	 */
	public static String model__library__NAME_xmiTransformationModel_rId_xml(String NAME) {return Folders.model_ + Folders.library_ + NAME + Extensions._xmiTransformationModel_rId_xml;}	

	/* Files with PROJECTNAME */
	public static String library__PROJECTNAME_xlib(String _PROJECTNAME) {return Folders.library_ + _PROJECTNAME + Extensions._xlib;}
	public static String model__PROJECTNAME_configuration_service_components_xml(String _PROJECTNAME) {return Folders.model_ + _PROJECTNAME + Extensions._configuration_service_components_xml;}
	public static String model__PROJECTNAME_configuration_service_xmiTransformationModel_rId_xml(String _PROJECTNAME) {return Folders.model_ + _PROJECTNAME + Extensions._configuration_service_xmiTransformationModel_rId_xml;}
	public static String model__PROJECTNAME_security_xmiTransformationModel_rId_xml(String _PROJECTNAME) {return Folders.model_ + _PROJECTNAME + Extensions._security_xmiTransformationModel_rId_xml;}	

	/* Files with MODULENAME */
	public static String modules__MODULENAME_module_xmiTransformationModel_rId_xml(String _MODULENAME) {return Folders.modules_ + _MODULENAME + Extensions._module_xmiTransformationModel_rId_xml;}	
	/**
	 * Returns a folder path built the same way as api__APINAME__dataModel: "core" gives
	 * "modules/core/dataModel".
	 */
	public static String modules__MODULENAME__dataModel(String _MODULENAME) {return Folders.modules_ + _MODULENAME + Folders.SEPARATOR + Folders.dataModel;}
	
	/* Files with PROJECTNAME */
	public static String repository__DOCUMENTNAME__PROJECTNAME_lrep(String _PROJECTNAME) {return Folders.repository_ + _PROJECTNAME + Extensions._library + Folders.SEPARATOR + _PROJECTNAME + Extensions._lrep;}
	public static String repository_PROJECTNAME__PROJECTNAME_rep(String _PROJECTNAME) {return Folders.repository_ + _PROJECTNAME + Folders.SEPARATOR + _PROJECTNAME + Extensions._rep;}	
	/**
	 * Same shape as the method above it, except the folder is the project name plus
	 * Extensions._dev, so the two results fall in different folders under repository/.
	 */
	public static String repository_PROJECTNAME_dev__PROJECTNAME_rep(String _PROJECTNAME) {return Folders.repository_ + _PROJECTNAME + Extensions._dev + Folders.SEPARATOR + _PROJECTNAME + Extensions._rep;}	
	/**
	 * Two fixed folders precede the name, so process "P" gives "resources/security/P" plus
	 * Extensions._bpmn_authorizations_json.
	 */
	public static String resources_security__PROCESS_bpmn_authorizations_json(String _PROCESS) {return Folders.resources_ + Folders.security_ + _PROCESS + Extensions._bpmn_authorizations_json;}
	public static String uml__PROJECTNAME_xml(String _PROJECTNAME) {return Folders.uml_ + _PROJECTNAME + Extensions._xml;}
	public static String uml__PROJECTNAME_library_xml(String _PROJECTNAME) {return Folders.uml_ + _PROJECTNAME + Extensions._library_xml;}
	public static String uml__PROJECTNAME_dev_rep_uml_compile(String _PROJECTNAME) {return Folders.uml_ + _PROJECTNAME + Extensions._dev_rep_uml_compile;}
	public static String uml__PROJECTNAME_dev_xml(String _PROJECTNAME) {return Folders.uml_ + _PROJECTNAME + Extensions._dev_xml;}
	public static String uml__PROJECTNAME_configuration_service_xml(String _PROJECTNAME) {return Folders.uml_ + _PROJECTNAME + Extensions._configuration_service_xml;}
	/**
	 * Takes a process name although it sits among the project-name methods; the result is "uml/"
	 * plus the name plus Extensions._bpmn_implementation_xml.
	 */
	public static String uml__PROCESS_bpmn_implementation_xml(String _PROCESS) {return Folders.uml_ + _PROCESS + Extensions._bpmn_implementation_xml;}
	public static String uml__PROCESS_bpmn_service_xml(String _PROCESS) {return Folders.uml_ + _PROCESS + Extensions._bpmn_service_xml;}
	public static String uml__PROJECTNAME_security_xml(String _PROJECTNAME) {return Folders.uml_ + _PROJECTNAME + Extensions._security_xml;}

	/* Files::imports */
	public static String uml_imports__PROCESS_bpmn_import_xml(String _PROCESS) {return Folders.uml_imports_ + _PROCESS + Extensions._bpmn_import_xml;}
	public static String uml_imports__MODULENAME_import_xml(String _MODULENAME) {return Folders.uml_imports_ + _MODULENAME + Extensions._import_xml;}

}
