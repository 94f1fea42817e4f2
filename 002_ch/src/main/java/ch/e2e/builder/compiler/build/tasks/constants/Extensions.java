/*
 * Holds the dotted file-name suffixes the build tasks work with, as public static String fields.
 * It has two kinds of fields. The first block holds single segments, each a dot followed by one
 * word. The later blocks glue those segments, or earlier compounds, into multi-part suffixes such
 * as ".bpmn.service.xml". All values are set once, in declaration order, when the class is first
 * initialised, and no method reads or changes them here.
 */
package ch.e2e.builder.compiler.build.tasks.constants;

/**
 * Being abstract, the class cannot be created with new, so every use goes through the static
 * fields. None of the fields is final. They are therefore not compile-time constants and cannot
 * appear as switch case labels. Assigning one at runtime is also possible, and does not alter any
 * compound already built from its old value.
 */
public abstract class Extensions {

    // File
    public static String _abstract = ".abstract"; //$NON-NLS-1$
    /**
     * Each segment keeps its exact mixed case, for example ".actionScript" or ".rId". String
     * equality and endsWith are case-sensitive, so a file ending in ".actionscript" would not
     * match this value. The trailing NON-NLS marker tells Eclipse's string externalisation to
     * leave the literal alone.
     */
    public static String _actionScript = ".actionScript"; //$NON-NLS-1$
    public static String _activity = ".activity"; //$NON-NLS-1$
    public static String _annotations = ".annotations"; //$NON-NLS-1$
    public static String _api = ".api"; //$NON-NLS-1$
    public static String _artifact = ".artifact"; //$NON-NLS-1$
    public static String _authorizations = ".authorizations"; //$NON-NLS-1$
    public static String _boundaryEvent = ".boundaryEvent"; //$NON-NLS-1$
    public static String _bpmn = ".bpmn"; //$NON-NLS-1$
    public static String _bpmnPart = ".bpmnPart"; //$NON-NLS-1$
    /**
     * This value, ".class", is the same text as the Java class-file extension. Any check that uses
     * it alone will also match compiled classes.
     */
    public static String _class = ".class"; //$NON-NLS-1$
    public static String _classes = ".classes"; //$NON-NLS-1$
    public static String _compile = ".compile"; //$NON-NLS-1$
    public static String _components = ".components"; //$NON-NLS-1$
    public static String _component = ".component"; //$NON-NLS-1$
    public static String _conf = ".conf"; //$NON-NLS-1$
    public static String _config = ".config"; //$NON-NLS-1$
    public static String _configuration = ".configuration"; //$NON-NLS-1$
    public static String _dat = ".dat"; //$NON-NLS-1$
    public static String _descriptor = ".descriptor"; //$NON-NLS-1$
    public static String _development = ".development"; //$NON-NLS-1$
    public static String _dev = ".dev"; //$NON-NLS-1$
    public static String _errors = ".errors"; //$NON-NLS-1$
    public static String _execution = ".execution"; //$NON-NLS-1$
    public static String _expanded = ".expanded"; //$NON-NLS-1$
    public static String _file = ".file"; //$NON-NLS-1$
    public static String _form = ".form"; //$NON-NLS-1$
    public static String _hash = ".hash"; //$NON-NLS-1$
    public static String _idl = ".idl"; //$NON-NLS-1$
    public static String _implementation = ".implementation"; //$NON-NLS-1$
    public static String _import = ".import"; //$NON-NLS-1$
    public static String _imports = ".imports"; //$NON-NLS-1$
    public static String _install = ".install"; //$NON-NLS-1$
    public static String _interface = ".interface"; //$NON-NLS-1$
    public static String _jar = ".jar"; //$NON-NLS-1$
    public static String _javaScript = ".javaScript"; //$NON-NLS-1$
    public static String _json = ".json"; //$NON-NLS-1$
    public static String _lib = ".lib"; //$NON-NLS-1$
    public static String _library = ".library"; //$NON-NLS-1$
    public static String _libraryDescriptorContent = ".libraryDescriptorContent"; //$NON-NLS-1$
    public static String _list = ".list"; //$NON-NLS-1$
    public static String _log = ".log"; //$NON-NLS-1$
    public static String _lrep = ".lrep"; //$NON-NLS-1$
    public static String _mapping = ".mapping"; //$NON-NLS-1$
    public static String _md = ".md"; //$NON-NLS-1$
    public static String _module = ".module"; //$NON-NLS-1$
    public static String _package = ".package"; //$NON-NLS-1$
    public static String _plot = ".plot"; //$NON-NLS-1$
    public static String _png = ".png"; //$NON-NLS-1$
    public static String _prod = ".prod"; //$NON-NLS-1$
    public static String _project = ".project"; //$NON-NLS-1$
    public static String _property = ".property"; //$NON-NLS-1$
    public static String _rep = ".rep"; //$NON-NLS-1$
    public static String _rId = ".rId"; //$NON-NLS-1$
    public static String _security = ".security"; //$NON-NLS-1$
    public static String _serve = ".serve"; //$NON-NLS-1$
    public static String _service = ".service"; //$NON-NLS-1$
    public static String _sources = ".sources"; //$NON-NLS-1$
    public static String _symlink = ".symlink"; //$NON-NLS-1$
    public static String _txt = ".txt"; //$NON-NLS-1$
    public static String _uml = ".uml"; //$NON-NLS-1$
    public static String _usages = ".usages"; //$NON-NLS-1$
    public static String _userTask = ".userTask"; //$NON-NLS-1$
    public static String _wr = ".wr"; //$NON-NLS-1$
    public static String _xmi2tab = ".xmi2tab"; //$NON-NLS-1$
    public static String _xmiTransformationModel = ".xmiTransformationModel"; //$NON-NLS-1$
    public static String _xmiTransformationModels = ".xmiTransformationModels"; //$NON-NLS-1$
    public static String _xmiPart = ".xmiPart"; //$NON-NLS-1$
    public static String _xlib = ".xlib"; //$NON-NLS-1$
    public static String _xml = ".xml"; //$NON-NLS-1$
    public static String _zip = ".zip"; //$NON-NLS-1$

    /**
     * Compounds are built by plain concatenation in the static initialiser, which runs top to
     * bottom. Every part must therefore be declared above the field that uses it. Referring to a
     * later field by simple name here is a compile-time forward-reference error. A value spelled
     * out instead of built from parts would not follow a later edit to those parts.
     */
    public static String _actionScript_json = _actionScript + _json;
    public static String _actionScript_xml  = _actionScript + _xml;
    public static String _activity_json = _activity + _json;
    public static String _activity_xml = _activity + _xml;
    public static String _annotations_xml = _annotations + _xml;
    public static String _api_json = _api + _json;
    public static String _api_xml = _api + _xml;
    public static String _artifact_json = _artifact + _json;
    public static String _artifact_xml = _artifact + _xml;
    public static String _authorizations_json = _authorizations + _json;
    /**
     * Built from a compound, so ".bpmn" + ".authorizations.json" gives
     * ".bpmn.authorizations.json". It depends on _authorizations_json having been set on the line
     * before.
     */
    public static String _bpmn_authorizations_json = _bpmn + _authorizations_json;
    public static String _bpmn_xml = _bpmn + _xml;
    public static String _bpmn_json = _bpmn + _json;
    public static String _bpmnPart_xml = _bpmnPart + _xml;
    /**
     * Here ".boundaryEvent" + ".bpmnPart.xml" yields ".boundaryEvent.bpmnPart.xml". The
     * _userTask_bpmnPart_xml field further down follows the same pattern with a different leading
     * segment.
     */
    public static String _boundaryEvent_bpmnPart_xml = _boundaryEvent + _bpmnPart_xml;
    public static String _class_xml = _class + _xml;
    public static String _class_json = _class + _json;
    public static String _components_xml = _components + _xml;
    public static String _config_json = _config + _json;
    public static String _config_xml = _config + _xml;
    public static String _descriptor_json = _descriptor + _json;
    public static String _descriptor_xml = _descriptor + _xml;
    public static String _development_service = _development + _service;
    public static String _dev_xml = _dev + _xml;    
    /**
     * Four segments joined left to right give ".dev.rep.uml.compile". The _uml_dev_compile field
     * below uses the same words in another order, ".uml.dev.compile". The two strings are
     * distinct, so a suffix test for one never matches the other.
     */
    public static String _dev_rep_uml_compile = _dev + _rep + _uml + _compile;
    public static String _execution_json = _execution + _json;
    public static String _execution_xml = _execution + _xml;
    /**
     * The result, ".file.list", contains no format segment such as .xml or .json. It is itself
     * used as a part by _zip_file_list.
     */
    public static String _file_list = _file + _list;
    public static String _form_json = _form + _json;
    public static String _form_xml = _form + _xml;
    public static String _idl_xml = _idl + _xml;
    public static String _implementation_xml = _implementation + _xml;
    public static String _import_jar = _import + _jar;
    public static String _import_xml = _import + _xml;
    public static String _interface_xml = _interface + _xml;
    public static String _interface_json = _interface + _json;
    /**
     * Three segments give ".jar.module.xml". A name with this suffix also ends with _module_xml
     * (".module.xml"). An endsWith check against the shorter suffix will therefore accept it too.
     */
    public static String _jar_module_xml = _jar + _module + _xml;
    public static String _javaScript_json = _javaScript + _json;
    public static String _javaScript_xml = _javaScript + _xml;
    public static String _json_xml = _json + _xml;
    public static String _library_classes_xml = _library + _classes + _xml;
    public static String _libraryDescriptorContent_json = _libraryDescriptorContent + _json;
    public static String _library_form = _library + _form;
    /**
     * This builds on _library_form from the line above, giving ".library.form" + ".json" =
     * ".library.form.json". The two lines must stay in this order.
     */
    public static String _library_form_json = _library_form + _json;
    public static String _library_idl_json = _library + _idl + _json;    
    public static String _library_idl_xml = _library + _idl + _xml;
    public static String _library_json = _library + _json;
    /**
     * Four parts joined: ".library" + ".lrep" + ".idl" + ".xml" = ".library.lrep.idl.xml".
     */
    public static String _library_lrep_idl_xml = _library + _lrep + _idl + _xml;
    public static String _library_xlib = _library + _xlib;
    public static String _library_xml = _library + _xml;
    public static String _library_zip = _library + _zip;
    public static String _log_txt = _log + _txt;
    public static String _lrep_uml_compile = _lrep + _uml + _compile;    
    public static String _mapping_json = _mapping + _json;
    public static String _mapping_xml = _mapping + _xml;
    public static String _module_json = _module + _json;
    public static String _module_xml = _module + _xml;
    public static String _package_xml = _package + _xml;
    public static String _package_json = _package + _json;
    public static String _property_json = _property + _json;
    public static String _property_xml = _property + _xml;
    public static String _rep_uml_compile = _rep + _uml + _compile;
    public static String _rId_xml = _rId + _xml;
    public static String _security_xml = _security + _xml;
    public static String _service_xml = _service + _xml;
    public static String _uml_compile = _uml + _compile;
    /**
     * Note the word order ".uml.dev.compile", which differs from _dev_rep_uml_compile. A name
     * ending with either string still also ends with _uml_compile only if ".uml" directly precedes
     * ".compile". That holds for this field and for _dev_rep_uml_compile.
     */
    public static String _uml_dev_compile = _uml + _dev + _compile;
    public static String _usages_xml = _usages + _xml;
    public static String _wr_xml = _wr + _xml;
    public static String _xmi2tab_uml_compile = _xmi2tab + _uml + _compile;
    public static String _xmiPart_xml = _xmiPart + _xml;
    public static String _xmiTransformationModel_xml = _xmiTransformationModel + _xml;
    public static String _xmiTransformationModels_xml = _xmiTransformationModels + _xml;
    /**
     * From here on, compounds prepend a segment to another compound declared above. For example,
     * ".abstract" + ".xmiTransformationModel.xml" gives ".abstract.xmiTransformationModel.xml".
     */
    public static String _abstract_xmiTransformationModel_xml = _abstract + _xmiTransformationModel_xml;
    public static String _actionScript_xmiPart_xml = _actionScript + _xmiPart_xml;
    public static String _activity_wr_xml = _activity + _wr_xml;
    public static String _activity_xmiPart_xml = _activity + _xmiPart_xml;
    public static String _bpmn_components_xml = _bpmn + _components_xml;
    public static String _bpmn_implementation_xml = _bpmn + _implementation_xml;
    public static String _bpmn_service_xml = _bpmn + _service_xml;
    public static String _bpmn_import_xml = _bpmn + _import_xml;
    public static String _bpmn_xmiTransformationModels_xml = _bpmn + _xmiTransformationModels_xml;
    public static String _class_xmiPart_xml = _class + _xmiPart_xml;
    public static String _class_usages_xml = _class + _usages_xml;
    public static String _classes_usages_xml = _classes + _usages_xml;
    public static String _component_xmiTransformationModel_xml = _component + _xmiTransformationModel_xml;
    public static String _configuration_service_xml  = _configuration + _service_xml;
    public static String _dev_xmiTransformationModel_xml = _dev + _xmiTransformationModel_xml;
    public static String _execution_wr_xml  =  _execution + _wr_xml;    
    public static String _execution_xmiPart_xml = _execution + _xmiPart_xml;
    public static String _idl_xmiTransformationModel_xml = _idl + _xmiTransformationModel_xml;
    public static String _implementation_xmiTransformationModel_xml = _implementation + _xmiTransformationModel_xml;
    public static String _interface_xmiPart_xml = _interface + _xmiPart_xml;
    /**
     * Three pieces give ".import.component.xmiTransformationModel.xml". That string also ends with
     * _component_xmiTransformationModel_xml, so a shorter suffix test accepts this name as well.
     */
    public static String _import_component_xmiTransformationModel_xml = _import + _component + _xmiTransformationModel_xml;
    public static String _jar_components_xml = _jar + _components_xml;
    public static String _jar_xmiTransformationModel_xml = _jar + _xmiTransformationModel_xml;
    public static String _javaScript_xmiPart_xml = _javaScript + _xmiPart_xml;
    public static String _library_components_xml = _library + _components_xml;
    /**
     * A segment plus a compound gives ".library" + ".component.xmiTransformationModel.xml" =
     * ".library.component.xmiTransformationModel.xml".
     */
    public static String _library_component_xmiTransformationModel_xml = _library + _component_xmiTransformationModel_xml;
    public static String _mapping_wr_xml = _mapping + _wr_xml;
    public static String _mapping_xmiPart_xml = _mapping + _xmiPart_xml;
    public static String _package_xmiPart_xml = _package + _xmiPart_xml;
    public static String _security_xmiTransformationModel_xml = _security + _xmiTransformationModel_xml;
    public static String _service_components_xml = _service + _components_xml;
    public static String _service_xmiTransformationModel_xml = _service + _xmiTransformationModel_xml;
    public static String _userTask_bpmnPart_xml = _userTask + _bpmnPart_xml;    
    public static String _xmiTransformationModel_rId_xml = _xmiTransformationModel + _rId_xml;
    /**
     * Here ".zip" + ".file.list" gives ".zip.file.list", which relies on _file_list being set
     * first.
     */
    public static String _zip_file_list = _zip + _file_list;
    
    /**
     * This block goes one level deeper, building on the second-level compounds above. For example,
     * _bpmn_service_components_xml becomes ".bpmn" + ".service.components.xml" =
     * ".bpmn.service.components.xml".
     */
    public static String _api_xmiTransformationModel_xml = _api + _xmiTransformationModel_xml;
    public static String _bpmn_abstract_xmiTransformationModel_xml = _bpmn + _abstract_xmiTransformationModel_xml;
    /**
     * The result is ".bpmn.implementation.xmiTransformationModel.xml". The missing space before +
     * has no effect on the value.
     */
    public static String _bpmn_implementation_xmiTransformationModel_xml = _bpmn+ _implementation_xmiTransformationModel_xml;
    public static String _bpmn_service_components_xml = _bpmn + _service_components_xml;
    public static String _bpmn_service_xmiTransformationModel_xml = _bpmn + _service_xmiTransformationModel_xml;
    public static String _configuration_service_components_xml = _configuration + _service_components_xml;
    public static String _configuration_service_xmiTransformationModel_xml = _configuration + _service_xmiTransformationModel_xml;
    public static String _module_xmiTransformationModel_xml  = _module + _xmiTransformationModel_xml;
    public static String  _library_classes_usages_xml = _library + _classes_usages_xml;
    
    /**
     * The rId variants insert ".rId" just before ".xml" in the matching field above. For example,
     * _bpmn_abstract_xmiTransformationModel_rId_xml below is
     * ".bpmn.abstract.xmiTransformationModel.rId.xml". Its counterpart
     * _bpmn_abstract_xmiTransformationModel_xml is ".bpmn.abstract.xmiTransformationModel.xml".
     */
    public static String _api_xmiTransformationModel_rId_xml = _api + _xmiTransformationModel_rId_xml;
    /**
     * Spelled from single segments plus _xmiTransformationModel_rId_xml rather than from a
     * compound. It still gives ".bpmn" + ".abstract" + ".xmiTransformationModel.rId.xml".
     */
    public static String _bpmn_abstract_xmiTransformationModel_rId_xml = _bpmn + _abstract + _xmiTransformationModel_rId_xml;
    public static String _bpmn_implementation_xmiTransformationModel_rId_xml = _bpmn +_implementation + _xmiTransformationModel_rId_xml ;
    public static String _bpmn_service_xmiTransformationModel_rId_xml = _bpmn+ _service + _xmiTransformationModel_rId_xml;
    public static String _configuration_service_xmiTransformationModel_rId_xml = _configuration  + _service  + _xmiTransformationModel_rId_xml;
    /**
     * The result is ".library.xmiTransformationModel.rId.xml". The block above has no plain
     * ".library.xmiTransformationModel.xml" counterpart for it.
     */
    public static String _library_xmiTransformationModel_rId_xml = _library + _xmiTransformationModel_rId_xml;
    public static String _module_xmiTransformationModel_rId_xml = _module + _xmiTransformationModel_rId_xml;
    /**
     * The last field, ".security.xmiTransformationModel.rId.xml", pairs with
     * _security_xmiTransformationModel_xml. Like every compound it depends on
     * _xmiTransformationModel_rId_xml being initialised above it.
     */
    public static String _security_xmiTransformationModel_rId_xml = _security + _xmiTransformationModel_rId_xml;
}
