/*
 * Declares inputs for task ids ending in the library repository compile suffix. project_xml is
 * listed as the before-source, and getSourceSet reads its project name to list only the project's
 * library UML file.
 */
package com.elrorio.pas.compiler.xuml.module.uml;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskSourceSetFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashSet;
import java.util.Set;

public class UmlLibraryRepositoryTaskSourceSetFactory extends TaskSourceSetFactory {

  @Override
  public Boolean select(String id) {

    return (id.endsWith(Extensions._lrep_uml_compile));
  }

  @Override
  public Set<String> getBeforeSourceSet(SourceManager sourceManager) {

    Set<String> result = new HashSet<>();

    result.add(Files.project_xml);

    return result;
  }

  @Override
  public Set<String> getSourceSet(SourceManager sourceManager) {

    Set<String> result = new HashSet<>();

    // Relies on project_xml, requested in getBeforeSourceSet; the cast fails if that source is not
    // a JSON document source.
    XumlProject projectDocument =
        ((JsonDocumentSource) sourceManager.getSource(Files.project_xml))
            .getJsonDocument(XumlProject.class);

    result.add(Files.uml__PROJECTNAME_library_xml(projectDocument.getName()));

    return result;
  }
}
