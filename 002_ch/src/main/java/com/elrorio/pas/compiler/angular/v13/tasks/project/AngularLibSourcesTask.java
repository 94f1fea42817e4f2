/*
 * Lists every file of the Angular library project. These are fixed workspace files and files named
 * after the library name taken from project.xml. For each form marked as library-exposed, the list
 * also holds its component TS and HTML files. It further holds TypeScript interface files for the
 * form's class and every class reachable from it through the class usages document. The before
 * sources add the class usages XML and a form XML id for each form JSON, so getSourceSet can read
 * both.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.project;

import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassUsage;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassUsages;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassesUsages;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedList;
import java.util.Set;
import java.util.stream.Collectors;

public class AngularLibSourcesTask extends AbstractAngularSourcesTask {

  public static Boolean select(String id) {
    // An exact match, so only the library sources file list id selects this task.
    return id.equals(Files.libSources_file_list);
  }

  public AngularLibSourcesTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> sourceSet = super.getBeforeSourceSet();
    // getSourceSet reads this document to find which classes each class uses.
    sourceSet.add(Files.dataModel__dataModel_classes_usages_xml);
    try {
      // Each form JSON id becomes its form XML id; if listing fails, the I/O error is rethrown.
      getSourceManager().getSourceIdsStream().filter(id -> id.endsWith(Extensions._form_json))
          .forEach(id -> sourceSet.add(id.replace(Extensions._form_json, Extensions._form_xml)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return sourceSet;
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = super.getSourceSet();

    // Angular.json
    result.add(basePath_ + Folders.angularLib_ + Files.angular_json);
    // gitignore
    result.add(basePath_ + Folders.angularLib_ + Files._gitignore);
    // npmrc
    result.add(basePath_ + Folders.angularLib_ + Files._npmrc);
    // package.json
    result.add(basePath_ + Folders.angularLib_ + Files.package_json);
    // tsconfig.json
    result.add(basePath_ + Folders.angularLib_ + Files.tsconfig_json);
    // README.md
    result.add(basePath_ + Folders.angularLib_ + Files.readme_md);

    // This uses the library-name helper, not the main project name that getAngularProjectName
    // gives.
    String angularProjectName = Angular13Helper.getAngularLibName(getProjectName());

    // public api
    result.add(
        basePath_ + Files.angularLib_projects_PROJECT_src__publicApi_ts(angularProjectName));

    result.add(basePath_
        + Files.angularLib_projects_PROJECT_src_lib__PROJECT_library_module_ts(angularProjectName));

    String resourcePath = basePath_ + Folders.angularLib_projects_PROJECT_(angularProjectName);
    result.add(resourcePath + "ng-package.json");
    result.add(resourcePath + "package.json");
    result.add(resourcePath + "README.md");
    result.add(resourcePath + "tsconfig.lib.json");
    result.add(resourcePath + "tsconfig.lib.prod.json");

    // The cast requires the usages document to come from an XSLT transform source; it is available
    // because getBeforeSourceSet listed it.
    XSLTTransformSource classesUsagesSource = (XSLTTransformSource) this.getSourceManager()
        .getSource(Files.dataModel__dataModel_classes_usages_xml);

    XumlClassesUsages classesUsages =
        XSLTTransformSource.getJsonDocument(classesUsagesSource, XumlClassesUsages.class);

    try {
      // Each form JSON id loses its extension to give the form path; for example, "a/b/Order"
      // followed by the extension becomes "a/b/Order".
      this.getSourceManager().getSourceIdsStream()
          .filter(id -> id.endsWith(Extensions._form_json))
          .forEach(id -> addFormSourcesIfExposed(result, angularProjectName,
              id.replace(Extensions._form_json, ""), classesUsages));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return result;
  }

  public void addFormSourcesIfExposed(Set<String> result, String projectName, String formPath,
      XumlClassesUsages classesUsages) {
    // The form name is the last path segment, so "a/b/Order" gives "Order". With no slash,
    // lastIndexOf returns -1 and the whole path is kept.
    String formName = formPath.substring(formPath.lastIndexOf("/") + 1);
    // The form XML is looked up by form name alone; the folder path is used only for the output
    // paths.
    XumlForm xumlForm = ((JsonDocumentSource) sourceManager
        .getSource(Files.form__FORM_form_xml(formName))).getJsonDocument(XumlForm.class);
    if (xumlForm.getLibraryExposed()) {
      result.add(basePath_ + Files.angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_ts(
          projectName, formPath, formName));
      result.add(basePath_ + Files.angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_html(
          projectName, formPath, formName));

      // Interface files are added only for exposed forms, after the form's two component files.
      addFormInterfaceSources(result, projectName, xumlForm, classesUsages);
    }
  }

  public static void addFormInterfaceSources(Set<String> result, String projectName,
      XumlForm xumlForm, XumlClassesUsages classesUsages) {
    // Only class ids that contain the class JSON extension are followed. Everything from that
    // extension onward is cut off, so a class path followed by the extension and any further text
    // gives just the class path.
    if (xumlForm.getClassId() != null
        && xumlForm.getClassId().contains(Extensions._class_json)) {
      // This works as a queue: pop takes from the front and addAll appends at the end, so classes
      // are visited breadth-first.
      LinkedList<String> classToAdd = new LinkedList<>();
      classToAdd
          .add(xumlForm.getClassId().substring(0,
              xumlForm.getClassId().indexOf(Extensions._class_json)));
      while (classToAdd.size() > 0) {
        String classPath = classToAdd.pop();
        // Empty paths and paths containing the library JSON extension followed by "#" are skipped.
        // Classes whose interface is already in the result are skipped too. Because the interface
        // is added before its usages are queued, this check also ends the loop when the usage
        // graph has cycles.
        if (!classPath.equals("") && !classPath.contains(Extensions._library_json + "#")
            && !result.contains(AngularVersion.basePath_
                + Folders.angularLib_projects_PROJECT__src_lib_(projectName)
                + classPath + Extensions._interface_ts)) {

          result.add(AngularVersion.basePath_
              + Folders.angularLib_projects_PROJECT__src_lib_(projectName) + classPath
              + Extensions._interface_ts);
          // Only the first usages entry with an equal class path is used. A null usages list, or
          // no matching entry, adds no further classes.
          if (classesUsages.getClassUsages() != null) {
            classesUsages.getClassUsages().stream()
                .filter(xumlClassUsages -> xumlClassUsages.getClassPath().equals(classPath))
                .findFirst().ifPresent(classUsages -> {
                  if (classUsages
                      .getClassUsage() != null) {
                    // The queued paths pass through the same checks when they are popped, so
                    // already added or library classes are skipped then.
                    classToAdd.addAll(
                        classUsages.getClassUsage().stream()
                            .map(XumlClassUsage::getClassPath).collect(Collectors.toList()));
                  }
                });
          }
        }
      }
    }
  }
}
