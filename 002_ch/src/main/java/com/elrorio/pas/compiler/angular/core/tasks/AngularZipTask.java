/*
 * Base for zip tasks that need the project name. It lists project.xml as a before-source so that
 * getProjectName can read that document from the source manager and return its name.
 */
package com.elrorio.pas.compiler.angular.core.tasks;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.ZipTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashSet;
import java.util.Set;

public abstract class AngularZipTask extends ZipTask {

  public AngularZipTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> result = new HashSet<>();
    result.add(Files.project_xml);
    return result;
  }

  protected String getProjectName() {
    // The cast throws ClassCastException if the source registered for project.xml is not a
    // JsonDocumentSource.
    XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
    return projectDocument.getName();
  }
}
