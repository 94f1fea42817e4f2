/*
 * Registers the xUML compiler's parts with the inherited sourceManagerFactory when the module
 * system calls register. It adds source factories first, then task factories, then task source set
 * factories. Two service objects are created with the module and marked for export, and the same
 * field values are handed to several of the factories. The injected asset repository service is
 * read only once, when the library download factory is built. No state is kept here beyond the
 * three fields.
 */
package com.elrorio.pas.compiler.xuml.module;

import ch.e2e.builder.compiler.assetRepository.AssetRepositoryService;
import ch.e2e.builder.compiler.build.tasks.model.BpmnBoundaryEventExtraction;
import ch.e2e.builder.compiler.build.tasks.model.BpmnExtractionTask;
import ch.e2e.builder.compiler.build.tasks.model.BuildLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.BuildServiceTask;
import ch.e2e.builder.compiler.build.tasks.model.CompileTask;
import ch.e2e.builder.compiler.build.tasks.model.CopyFromTemplateJsonIdlTask;
import ch.e2e.builder.compiler.build.tasks.model.CopyFromTemplateTask;
import ch.e2e.builder.compiler.build.tasks.model.CopyFromTemplateXmlTask;
import ch.e2e.builder.compiler.build.tasks.model.ProjectZipTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.DownloadLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.Jar2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.Jar2XmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.JarImportAnnotationsTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.Library2JsonIdlTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.Library2LrepIdlTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryFileTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdl2XmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryJsonFileTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryLrepFileTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.UnzipLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.library2class.Library2ClassesXmlTask;
import ch.e2e.builder.compiler.build.tasks.model.library2class.LibraryClasses2ClassXmlTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.BPMNComponentsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.ComponentModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.ComponentModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.DevComponentModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.E2EBuilderFileTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.IDL2XmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.api.ApiXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.api.ApiXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.api.ApiXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMN2XmiTransformationModelsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNAbstractXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNAbstractXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNAbstractXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNClassJson2XmlTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNImplementationXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNImplementationXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNImplementationXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNSecurityXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNSecurityXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNSecurityXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.executions.ExecutionWithReferencesTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.callbacks.SearchCallbackImplementationsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActionScriptXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActivityWithReferencesTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActivityXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ClassXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.DataModelXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.DataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ExecutionXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.InterfaceXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.JavaScriptXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.MappingWithReferencesTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.MappingXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.PackageXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarComponentsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.CompiledLibraryComponentModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.CompiledLibraryXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.CompiledLibraryXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.LibraryDescriptorTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.XlibZipTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.form.LibraryFormTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.libs.LibraryComponentsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.AliasesXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.AliasesXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.ConfigurationXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.ConfigurationXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.JarModuleXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.JarModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.JarModuleXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.testables.SearchTestablesTask;
import ch.e2e.builder.compiler.build.tasks.model.resources.ResourcesZipTask;
import ch.e2e.builder.compiler.build.tasks.model.resources.security.BpmnAuthorizationsTask;
import ch.e2e.builder.compiler.build.tasks.model.usage.ClassUsagesTask;
import ch.e2e.builder.compiler.build.tasks.model.usage.DataModelClassUsagesTask;
import ch.e2e.builder.compiler.build.tasks.model.usage.LibraryClassUsagesTask;
import ch.e2e.builder.compiler.build.tasks.model.xml2Txt.Xml2TxtTask;
import ch.e2e.builder.compiler.build.tasks.source.IDLSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.JsonIdlSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIDLSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSourceFile;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.xuml.api.tasks.libraries.LibraryItemTypeService;
import com.elrorio.pas.compiler.xuml.api.tasks.repositories.RepositoryItemTypeService;
import com.elrorio.pas.compiler.xuml.module.uml.UmlDevRepositoryTaskSourceSetFactory;
import com.elrorio.pas.compiler.xuml.module.uml.UmlLibraryRepositoryTaskSourceSetFactory;
import com.elrorio.pas.compiler.xuml.module.uml.UmlRepositoryTaskSourceSetFactory;
import com.elrorio.pas.compiler.xuml.module.uml.UmlTaskSourceSetFactory;
import com.elrorio.pas.compiler.xuml.module.uml.UmlXmiToTabTaskSourceSetFactory;
import com.elrorio.pas.module.Export;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

/**
 * Extends CompilerModule, from which sourceManagerFactory is inherited; every registration below
 * goes through that one inherited field rather than anything held in this class.
 */
public class XumlCompilerModule extends CompilerModule {

	/**
	 * Marked for import and never assigned in this class. registerTasks reads it once, when it
	 * builds DownloadLibraryTask.Factory, so it has to hold its value before register runs;
	 * otherwise that factory is built with whatever the field holds at that moment.
	 */
	@Import
	AssetRepositoryService assetRepositoryService;

	/**
	 * Created when the module object is constructed, so it exists before register runs. The same
	 * field value is passed to the XlibZipTask, LibraryDescriptorTask and UnzipLibraryTask
	 * factories, and the field is also marked for export.
	 */
	@Export
	LibraryItemTypeService libraryItemTypeService = new LibraryItemTypeService();

	/**
	 * Also created at construction and marked for export. This one field value is handed to the
	 * DevComponentModelTask and ComponentModelTask factories and to
	 * UmlRepositoryTaskSourceSetFactory.
	 */
	@Export
	RepositoryItemTypeService repositoryItemTypeService = new RepositoryItemTypeService();

	/**
	 * Runs the three registration steps in a fixed order: sources, then tasks, then task source
	 * sets. If a step throws, the later steps do not run, while the factories that earlier steps
	 * already added stay registered.
	 */
	@Override
	public void register(RegisterContext registerContext) throws Exception {
		registerSources();
		registerTasks();
		registerTaskSourcesSets();
	}

	/**
	 * Adds seven typed source factories, each built from a source class and the value 2.0, and
	 * then one catch-all factory built from a predicate in place of a number. All the typed
	 * factories are added before the catch-all.
	 */
	private void registerSources() {
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(LibraryIdlMapSourceFile.class, 2.0d));
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(LibraryIDLSourceFile.class, 2.0d));
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(IDLSourceFile.class, 2.0d));
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(JsonDocumentSourceFile.class, 2.0d));
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(XSLTTransformSourceFile.class, 2.0d));
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(JsonIdlSourceFile.class, 2.0d));
		// JarSourceFile is the last typed factory. New typed source factories go above the
		// catch-all that follows, so that it stays the final entry in the list.
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(JarSourceFile.class, 2.0d));
		// fallback source factory accepting every id
		sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(id -> true, ProjectFileSource.class));
	}

	/**
	 * Adds the task factories in one long, ordered list. Most are SimpleTaskFactory instances
	 * built from a task class and 2.0. Six are nested Factory classes that also receive one of
	 * this module's services. One passes a selector method, and LibraryFormTask alone uses 3.0.
	 * Order matters wherever two factories accept the same input, as with the template copy tasks.
	 */
	private void registerTasks() {
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(E2EBuilderFileTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryIdlMapTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(SearchCallbackImplementationsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(SearchTestablesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(JarImportAnnotationsTask.class, 2.0d));
		// The XML template copy must come before the plain one, which would also take uml/xuml_base.xml.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CopyFromTemplateXmlTask.class, 2.0d));
		// CopyFromTemplateTask comes after its XML variant, and CopyFromTemplateJsonIdlTask comes
		// after both, so the JSON IDL copy is the last of the three template copy factories.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CopyFromTemplateTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CopyFromTemplateJsonIdlTask.class, 2.0d));
		// DownloadLibraryTask.Factory gets the injected asset repository service as it stands at
		// this point. The 2.0 here is the same double value as the 2.0d passed to the simple
		// factories.
		sourceManagerFactory.addTaskFactory( new DownloadLibraryTask.Factory(assetRepositoryService, 2.0));
		// XlibZipTask.Factory is the first of three factories that share libraryItemTypeService;
		// LibraryDescriptorTask.Factory and UnzipLibraryTask.Factory get the same field value
		// further down.
		sourceManagerFactory.addTaskFactory( new XlibZipTask.Factory(libraryItemTypeService, 2.0));
		// From here to XmiTransformationModel2XmiTask, the factories all end in 2Xmi, and the
		// prefixed variants come before the one with no prefix. If these overlap in what they
		// accept, the rule noted for the template copies applies, so keep new prefixed variants
		// above the unprefixed one.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNAbstractXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryIdlXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Jar2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNImplementationXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNServiceXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNSecurityXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(JarModuleXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ModuleXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ApiXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CompiledLibraryXmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(XmiTransformationModel2XmiTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNComponentsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryComponentsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(JarComponentsTask.class, 2.0d));
		// The id-resolving factories are grouped here, ending with ComponentModelResolvedIdsTask.
		// Both ResolveIds and ResolvedIds occur in the class names, so a search for one spelling
		// misses the other.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNAbstractXmiTransformationModelResolveIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNImplementationXmiTransformationModelResolveIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNSecurityXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNServiceXmiTransformationModelResolveIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ConfigurationXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(DataModelXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(AliasesXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(JarModuleXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ModuleXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ApiXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CompiledLibraryXmiTransformationModelResolvedIdsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ComponentModelResolvedIdsTask.class, 2.0d));
		// The transformation model factories follow, from the BPMN ones through
		// ApiXmiTransformationModelTask. CompiledLibraryComponentModelTask and the two component
		// model factories come right after them.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNAbstractXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNImplementationXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNSecurityXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNServiceXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ConfigurationXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryIdl2XmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(IDL2XmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(AliasesXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(DataModelXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(JarModuleXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ModuleXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ApiXmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CompiledLibraryComponentModelTask.class, 2.0d));
		// DevComponentModelTask.Factory and, two lines down, ComponentModelTask.Factory both
		// receive repositoryItemTypeService, the same field value that
		// UmlRepositoryTaskSourceSetFactory gets in registerTaskSourcesSets.
		sourceManagerFactory.addTaskFactory( new DevComponentModelTask.Factory(repositoryItemTypeService, 2.0));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Jar2XmiTransformationModelTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new ComponentModelTask.Factory(repositoryItemTypeService, 2.0));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMN2XmiTransformationModelsTask.class, 2.0d));
		// The XmiPart factories are registered as one run, from MappingXmiPartTask to
		// PackageXmiPartTask, before the usage and WithReferences factories.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(MappingXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ExecutionXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ClassXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(InterfaceXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ActionScriptXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(JavaScriptXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ActivityXmiPartTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(PackageXmiPartTask.class, 2.0d));
		// DataModelClassUsagesTask and LibraryClassUsagesTask come before ClassUsagesTask. This
		// matches the prefixed-before-plain placement used for the 2Xmi and template copy
		// factories.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(DataModelClassUsagesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryClassUsagesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ClassUsagesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Library2ClassesXmlTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(MappingWithReferencesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ExecutionWithReferencesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ActivityWithReferencesTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Library2LrepIdlTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryClasses2ClassXmlTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BPMNClassJson2XmlTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BpmnBoundaryEventExtraction.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BpmnExtractionTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Json2XmlTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BpmnAuthorizationsTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Library2JsonIdlTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new LibraryDescriptorTask.Factory(libraryItemTypeService, 2.0));
		// LibraryFormTask is the only factory in this module given 3.0 rather than 2.0. Keep that
		// difference unless whatever reads this number has been checked first.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryFormTask.class, 3.0d));
		// UnzipLibraryTask.Factory is the third user of libraryItemTypeService, after
		// XlibZipTask.Factory and LibraryDescriptorTask.Factory.
		sourceManagerFactory.addTaskFactory( new UnzipLibraryTask.Factory(libraryItemTypeService, 2.0));
		// Unlike the other SimpleTaskFactory entries, this one gets the static
		// Xml2TxtTask.selectTXT as a selector ahead of the class. It uses the same
		// predicate-then-class form as the catch-all source factory, so that method decides which
		// inputs reach Xml2TxtTask.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(Xml2TxtTask::selectTXT, Xml2TxtTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ResourcesZipTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(ProjectZipTask.class, 2.0d));
		// The Lrep and Json library file factories are added before the plain LibraryFileTask,
		// following the same specific-before-plain ordering as the template copy factories.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryLrepFileTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryJsonFileTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(LibraryFileTask.class, 2.0d));
		// BuildServiceTask, BuildLibraryTask and CompileTask close the list. If earlier entries
		// take precedence, as the template note implies, then any input these share with an
		// earlier factory goes to that earlier one.
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BuildServiceTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(BuildLibraryTask.class, 2.0d));
		sourceManagerFactory.addTaskFactory( new SimpleTaskFactory(CompileTask.class, 2.0d));

	}

	/**
	 * Adds five task source set factories after every source and task factory is in place. Only
	 * UmlRepositoryTaskSourceSetFactory is given a service; the other four are built with no
	 * arguments.
	 */
	private void registerTaskSourcesSets() {
		sourceManagerFactory.addTaskSourceSetFactory(new UmlTaskSourceSetFactory());
		// Gets the same repositoryItemTypeService field value passed to the two component model
		// task factories, so those tasks and this source set factory work with one object.
		sourceManagerFactory.addTaskSourceSetFactory(new UmlRepositoryTaskSourceSetFactory(repositoryItemTypeService));
		sourceManagerFactory.addTaskSourceSetFactory(new UmlLibraryRepositoryTaskSourceSetFactory());
		sourceManagerFactory.addTaskSourceSetFactory(new UmlDevRepositoryTaskSourceSetFactory());
		sourceManagerFactory.addTaskSourceSetFactory(new UmlXmiToTabTaskSourceSetFactory());
	}
}
