/*
 * Base for repository item kinds whose two hooks each return a new empty set unless overridden,
 * letting subclasses add sources to the UML repository or component model tasks.
 */
package com.elrorio.pas.compiler.xuml.api.tasks.repositories;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public abstract class RepositoryItemType {

  public Set<String> getUmlRepositoryTaskSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }

  public Set<String> getComponentModelTaskSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }
}
