/*
 * Base class for tasks that only declare a list of Angular source ids. executeTask does nothing,
 * and the destination files are the source set itself, so each listed source becomes an output of
 * the task. Subclasses extend getSourceSet and getBeforeSourceSet. The project XML is added to the
 * before sources because getProjectName reads its name to build paths. Subclasses prefix their ids
 * with basePath_, which starts as the Angular base path.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.project;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.MultipleOutputsCacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;

import java.util.Set;

public abstract class AbstractAngularSourcesTask extends MultipleOutputsCacheAbleTask {
    protected String basePath_ = AngularVersion.basePath_;

    public AbstractAngularSourcesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        // AngularSourcesTask only collects sources for other tasks to load them. No execution necessary
    }

    protected String getAngularProjectName() {
        // The helper turns the name from project.xml into the main Angular project name.
        return Angular13Helper.getMainProjectName(this.getProjectName());
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._file_list;
    }

    @Override
    protected Set<String> getDestinationFiles() {
        // Sources and destinations are the same set, built fresh on each call from getSourceSet.
        return this.getSourceSet();
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = super.getBeforeSourceSet();

        // Because we need the project name as part of the resources path
        result.add(Files.project_xml);

        return result;
    }

    String getProjectName() {
        // This is valid only once project.xml has been loaded as a before source, and the cast
        // expects a JsonDocumentSource.
        JsonDocumentSource source = (JsonDocumentSource) this.getSourceManager().getSource(Files.project_xml);
        XumlProject projectDocument = source.getJsonDocument(XumlProject.class);
        return projectDocument.getName();
    }
}
