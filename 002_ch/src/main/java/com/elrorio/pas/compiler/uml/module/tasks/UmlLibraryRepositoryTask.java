/*
 * Runs the Repository_Task UML compile for ids ending in the library repository compile extension.
 * Its document name is the destination file name without extension plus the library XML extension
 * instead of the plain XML extension used by UmlTask's default, and its output uses the same
 * extension its ids are selected by.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class UmlLibraryRepositoryTask extends UmlTask {

  public static Boolean select(String id) {
    return id.endsWith(Extensions._lrep_uml_compile);
  }

  public UmlLibraryRepositoryTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return Extensions._lrep_uml_compile;
  }

  @Override
  protected String getUmlCompileTaskId() {
    return "Repository_Task";
  }

  @Override
  protected String getUmlDocumentName() {
    return getDestinationFileNameWithoutExtension() + Extensions._library_xml;
  }

}
