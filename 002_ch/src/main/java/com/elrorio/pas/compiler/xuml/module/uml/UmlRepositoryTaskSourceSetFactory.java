/*
 * Declares inputs for UML repository compile tasks that are neither dev nor library repository
 * tasks. After project_xml is requested as the before-source, getSourceSet lists the project's UML
 * file, whatever every registered repository item type contributes, and the resources archive.
 */
package com.elrorio.pas.compiler.xuml.module.uml;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskSourceSetFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.xuml.api.tasks.repositories.RepositoryItemTypeService;

import java.util.HashSet;
import java.util.Set;

public class UmlRepositoryTaskSourceSetFactory extends TaskSourceSetFactory {

  private RepositoryItemTypeService repositoryItemTypeService;

  public UmlRepositoryTaskSourceSetFactory(RepositoryItemTypeService repositoryItemTypeService) {

    this.repositoryItemTypeService = repositoryItemTypeService;
  }

  @Override
  public Boolean select(String id) {

    // The two exclusions keep ids that the dev and library repository factories select from also
    // selecting this one.
    return (id.endsWith(Extensions._rep_uml_compile)
        && !id.endsWith(Extensions._dev + Extensions._rep_uml_compile)
        && !id.endsWith(Extensions._lrep_uml_compile));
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

    XumlProject projectDocument =
        ((JsonDocumentSource) sourceManager.getSource(Files.project_xml))
            .getJsonDocument(XumlProject.class);

    result.add(Files.uml__PROJECTNAME_xml(projectDocument.getName()));
    // Each item type in the shared service adds its own names; because the result is a set, a name
    // given by several types, or equal to a fixed entry, appears once.
    this.repositoryItemTypeService.getItemTypes().forEach(itemType -> result.addAll(itemType
        .getUmlRepositoryTaskSourceSet(sourceManager)));
    result.add(Files.resources__resources_zip);

    return result;
  }
}
