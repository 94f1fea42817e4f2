/*
 * Runs the All_Xmi2Tab_Task UML compile for ids ending in the xmi2tab compile extension, using
 * UmlTask's default document name; its output file takes the same extension its ids are selected
 * by.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class UmlXmiToTabTask extends UmlTask {

  public static Boolean select(String id) {
    return id.endsWith(Extensions._xmi2tab_uml_compile);
  }

  public UmlXmiToTabTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return Extensions._xmi2tab_uml_compile;
  }

  @Override
  protected String getUmlCompileTaskId() {
    return "All_Xmi2Tab_Task";
  }

}
