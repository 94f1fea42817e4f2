/*
 * Build task, selected only by an id equal to TASK_ID, that adds the project's dev repository UML
 * compile file to the sources it depends on. The file name is built from the project name in the
 * project document, so that document must be readable through the SourceManager when getSourceSet
 * runs.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.BuildTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

public class BuildDevRepositoryTask extends BuildTask {

  public static String TASK_ID = "dev.repository.build";

  /**
   * Compares with equals, so only the exact id matches; a null id throws NullPointerException.
   */
  public static Boolean select(String id) {
    return id.equals(BuildDevRepositoryTask.TASK_ID);
  }

  public BuildDevRepositoryTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = super.getSourceSet();

    XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
    result.add(Files.uml__PROJECTNAME_dev_rep_uml_compile(projectDocument.getName()));

    return result;
  }

}
