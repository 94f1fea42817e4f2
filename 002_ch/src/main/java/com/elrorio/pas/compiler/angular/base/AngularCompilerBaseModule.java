/*
 * Wires the Angular build pieces into the shared source manager factory. register adds one source
 * factory that reads matching app documents as JSON, then the task factories for templates, JSON
 * to XML conversion, the dist zip, version copy, TypeScript imports, .gitignore and a REST-backed
 * dev source task. Last come the tgz library item type, the dist repository item type and the
 * Angular test artifact type, each only when its service was imported.
 */
package com.elrorio.pas.compiler.angular.base;

import ch.e2e.builder.compiler.build.tasks.model.CopyFromTemplateTask;
import ch.e2e.builder.compiler.build.tasks.model.CopyFromTemplateXmlTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;
import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.angular.base.document.json.XumlApp;
import com.elrorio.pas.compiler.angular.base.libraries.TgzLibraryItemType;
import com.elrorio.pas.compiler.angular.base.tasks.AngularCopyVersionTask;
import com.elrorio.pas.compiler.angular.base.tasks.AngularDistZipTask;
import com.elrorio.pas.compiler.angular.base.tasks.GitignoreFileTask;
import com.elrorio.pas.compiler.angular.base.tasks.dev.AngularTestArtifactType;
import com.elrorio.pas.compiler.angular.base.tasks.dev.DevAngularSourceTask;
import com.elrorio.pas.compiler.angular.base.tasks.library.AngularLibraryDescriptorContentTask;
import com.elrorio.pas.compiler.angular.base.tasks.typescript.LibraryTypescriptImportsTask;
import com.elrorio.pas.compiler.angular.core.AngularTaskFactory;
import com.elrorio.pas.compiler.angular.core.constants.Files;
import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.dev.api.artifacts.TestArtifactTypeService;
import com.elrorio.pas.compiler.xuml.api.tasks.libraries.LibraryItemTypeService;
import com.elrorio.pas.compiler.xuml.api.tasks.repositories.RepositoryItemTypeService;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import javax.ws.rs.client.Client;

public class AngularCompilerBaseModule extends CompilerModule {
    @Import
    LibraryItemTypeService libraryItemTypeService;
    @Import
    RepositoryItemTypeService repositoryItemTypeService;
    @Import
    TestArtifactTypeService testArtifactTypeService;
    @Import
    Client client;

    @Override
    public void register(RegisterContext registerContext) throws Exception {
        registerSources();
        registerTasks();
        // Each item type service is optional: a null import skips only that one registration, and
        // sources and tasks are still added.
        if (libraryItemTypeService != null) {
            libraryItemTypeService.add(new TgzLibraryItemType());
        }
        if(repositoryItemTypeService != null) {
            repositoryItemTypeService.add(new DistRepositoryItemType());
        }
        if(testArtifactTypeService != null) {
            testArtifactTypeService.add(new AngularTestArtifactType());
        }
    }

    private void registerSources() {
        // Source ids accepted by XumlApp::select are loaded as JsonDocumentSourceFile instances.
        sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(XumlApp::select, JsonDocumentSourceFile.class, 3.0));
    }

    private void registerTasks() {

        // Factories given only a task class leave it to SimpleTaskFactory to decide which ids they
        // handle; the dist zip factory is the only one here given 3.1 rather than 3.0.
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(AngularLibraryDescriptorContentTask.class, 3.0));

        // Only the exact id Files.angular__appDist_artifact_xml is copied from an XML template;
        // DistRepositoryItemType returns this same id for the component model set.
        sourceManagerFactory.addTaskFactory(
                new SimpleTaskFactory(id -> id.equals(Files.angular__appDist_artifact_xml), CopyFromTemplateXmlTask.class, 3.0));

        // JSON to XML converter
        sourceManagerFactory.addTaskFactory(new Json2XmlTask.Factory(
                XumlApp.class,
                3.0));

        // code templates
        sourceManagerFactory.addTaskFactory(
                new SimpleTaskFactory(XumlApp::selectDefault, CopyFromTemplateTask.class, 3.0));

        // dist zip
        sourceManagerFactory.addTaskFactory(
                new SimpleTaskFactory(AngularDistZipTask.class, 3.1));

        // version copy
        sourceManagerFactory.addTaskFactory(
                new SimpleTaskFactory(AngularCopyVersionTask.class, 3.0));

        // library typescript imports
        sourceManagerFactory.addTaskFactory(
                new SimpleTaskFactory(LibraryTypescriptImportsTask.class, 3.0));

        // Unlike the factories around it, the .gitignore task goes through addAngularTaskFactory
        // instead of being added directly.
        addAngularTaskFactory(new SimpleTaskFactory(GitignoreFileTask.class, 3.0));

        // The imported Client is passed to the REST task factory as it is, so it has to be
        // injected before register runs.
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(
                DevAngularSourceTask.class,
                client,
                3.0));
    }

    /**
     * Wraps a factory in an AngularTaskFactory with the pattern ([^/]*), which matches a run of
     * characters containing no slash. Being protected, it also lets subclasses add their own
     * factories the same way.
     */
    protected void addAngularTaskFactory(TaskFactory factory) {
        sourceManagerFactory.addTaskFactory(new AngularTaskFactory("([^/]*)", factory));
    }
}
