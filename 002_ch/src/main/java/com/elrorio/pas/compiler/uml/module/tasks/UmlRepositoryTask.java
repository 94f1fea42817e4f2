/*
 * Runs the Repository_Task UML compile for ids ending in the repository compile extension, using
 * UmlTask's default document name: the destination file name without extension plus the XML
 * extension.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class UmlRepositoryTask extends UmlTask {

  public static Boolean select(String id) {
    return id.endsWith(Extensions._rep_uml_compile);
  }

  public UmlRepositoryTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return Extensions._rep_uml_compile;
  }

  @Override
  protected String getUmlCompileTaskId() {
    return "Repository_Task";
  }

}
