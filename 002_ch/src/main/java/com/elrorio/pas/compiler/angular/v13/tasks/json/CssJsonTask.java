/*
 * Produces the CSS JSON for the Angular app by an XSLT transform. The inputs are a base CSS JSON
 * from the Angular template tree and the project XML.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.json;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class CssJsonTask extends XSLTTask {

  public static Boolean select(String id) {
    return id.endsWith(Files.css_json + Extensions._xml);
  }

  public CssJsonTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getTransformerId() {
    return "model.angular.v13.json.css";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>();

    result.add(AngularVersion.SOURCE_TEMPLATE_ANGULAR
        + "projects/__PROJECT_NAME__-main/src/app/css.base.json");
    // Listing the project XML makes it a source of the transform alongside the base file.
    result.add(Files.project_xml);

    return result;
  }
}
