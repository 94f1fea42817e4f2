/*
 * Keeps registered repository item types in a hash set, so equal duplicates collapse; getItemTypes
 * returns that same live set, which the UML repository factory iterates.
 */
package com.elrorio.pas.compiler.xuml.api.tasks.repositories;

import java.util.HashSet;
import java.util.Set;

public class RepositoryItemTypeService {

  private final Set<RepositoryItemType> itemTypes = new HashSet<>();

  public Set<RepositoryItemType> getItemTypes() {
    return itemTypes;
  }

  public void add(RepositoryItemType itemType) {
    itemTypes.add(itemType);
  }
}
