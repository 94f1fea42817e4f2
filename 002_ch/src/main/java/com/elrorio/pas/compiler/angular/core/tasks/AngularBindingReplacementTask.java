/*
 * Produces an .html file from a generated source that has the same base name and the
 * Extensions._html_xml extension. SubstitutionTask is given the begin and end tokens from
 * AngularXsltUtils and a map from marker names to Angular binding characters. The source set holds
 * just that one id, so each task instance converts a single file.
 */
package com.elrorio.pas.compiler.angular.core.tasks;

import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.core.constants.Extensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AngularBindingReplacementTask extends SubstitutionTask {

  public AngularBindingReplacementTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>();
    result.add(getSourceId());
    return result;
  }

  @Override
  protected String getSourceId() {
    return getDestinationFilePathWithoutExtension() + Extensions._html_xml;
  }

  @Override
  protected String getDestinationFileExtension() {
    return Extensions._html;
  }

  @Override
  protected Map<String, String> getSubstitutions() {
    Map<String, String> substitutions = new HashMap<>();
    substitutions.put(AngularXsltUtils.B_ONE_WAY_BINDING, "[");
    substitutions.put(AngularXsltUtils.E_ONE_WAY_BINDING, "]");
    substitutions.put(AngularXsltUtils.B_EVENT_BINDING, "(");
    substitutions.put(AngularXsltUtils.E_EVENT_BINDING, ")");
    // Structural directives get only a begin marker, which is mapped to "*"; AngularXsltUtils
    // defines no end marker for them.
    substitutions.put(AngularXsltUtils.B_STRUCTURAL_DIRECTIVE_BINDING, "*");
    return substitutions;
  }

  @Override
  protected String getBeginToken() {
    return AngularXsltUtils.BEGIN_TOKEN;
  }

  @Override
  protected String getEndToken() {
    return AngularXsltUtils.END_TOKEN;
  }
}
