/*
 * Builds the input set for UML compile tasks from the project document and the project's files.
 * The project name picks the configuration service and security files, and fixed base, data model
 * and aliases files are added. Each library named by LibrariesHelper maps to an import file, and
 * each matching source file becomes one to three UML names chosen by its suffix.
 */
package com.elrorio.pas.compiler.xuml.module.uml;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskSourceSetFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class UmlTaskSourceSetFactory extends TaskSourceSetFactory {

  @Override
  public Boolean select(String id) {

    return (id.endsWith(Extensions._uml_compile));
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

    result.add(Files.project_xml);
    result.add(Files.uml__PROJECTNAME_configuration_service_xml(projectDocument.getName()));
    result.add(Files.uml__PROJECTNAME_security_xml(projectDocument.getName()));
    result.add(Files.uml__xuml_base_xml);
    result.add(Files.uml__dataModel_xml);
    result.add(Files.uml__aliases_xml);

    // A library name n becomes the uml imports folder, then n, then the import xml extension.
    result
        .addAll(LibrariesHelper.getLibrariesNameSet(sourceManager).stream()
            .map(libName -> Folders.uml_imports_ + libName + Extensions._import_xml)
            .collect(Collectors.toSet()));
    try {
      // Paths are made relative to the project folder and the OS separator is replaced with
      // Folders.SEPARATOR, so the suffix checks do not depend on the platform.
      Path projectPath = sourceManager.getProjectFolder().toPath();
      sourceManager.getSourceFilesStream().filter(path -> {
        final String s =
            projectPath.relativize(path).toString().replace(System.getProperty("file.separator"),
                Folders.SEPARATOR);
        return s.endsWith(Extensions._library_json) || s.endsWith(Extensions._bpmn_json)
            || s.endsWith(Extensions._module_json) || s.endsWith(Extensions._api_json)
            || s.endsWith(Extensions._jar);
      }).forEach(path -> {
        // The relative path is recomputed to choose a branch. Only the file name, not its folder,
        // goes into the output names, so equal file names in different folders yield one entry.
        final String s =
            projectPath.relativize(path).toString().replace(System.getProperty("file.separator"),
                Folders.SEPARATOR);
        if (s.endsWith(Extensions._library_json)) {
          result.add(Folders.uml_imports_
              + path.getFileName().toString().replace(Extensions._library_json,
                  Extensions._import_xml));
        } else if (s.endsWith(Extensions._bpmn_json)) {
          // A BPMN file yields three names: an import file in the imports folder, and
          // implementation and service files in the uml folder.
          result.add(Folders.uml_imports_
              + path.getFileName().toString().replace(Extensions._bpmn_json,
                  Extensions._bpmn_import_xml));
          result.add(Folders.uml_
              + path.getFileName().toString().replace(Extensions._bpmn_json,
                  Extensions._bpmn_implementation_xml));
          result.add(Folders.uml_
              + path.getFileName().toString().replace(Extensions._bpmn_json,
                  Extensions._bpmn_service_xml));
        } else if (s.endsWith(Extensions._module_json) || s.endsWith(Extensions._api_json)) {
          // Module and API files keep their base name and swap the JSON extension for the XML one.
          result.add(Folders.uml_
              + path.getFileName().toString().replace(Extensions._json, Extensions._xml));
        } else if (s.endsWith(Extensions._jar)) {
          // A jar yields an import jar name, and a module xml name built from the full jar file
          // name with its extension kept.
          result.add(Folders.uml_imports_
              + path.getFileName().toString().replace(Extensions._jar, Extensions._import_jar));
          result.add(Folders.uml_ + path.getFileName().toString() + Extensions._module_xml);
        }
      });
    } catch (IOException ex) {
      // source files that cannot be listed are skipped
    }
    // If listing the source files throws an IOException, the names gathered so far are still
    // returned.
    return result;
  }
}
