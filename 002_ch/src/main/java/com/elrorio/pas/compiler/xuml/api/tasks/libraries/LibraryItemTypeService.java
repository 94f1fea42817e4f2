/*
 * Keeps registered library item types in a hash set, so equal duplicates collapse; getItemTypes
 * returns that same live set.
 */
package com.elrorio.pas.compiler.xuml.api.tasks.libraries;

import java.util.HashSet;
import java.util.Set;

public class LibraryItemTypeService {

  private final Set<LibraryItemType> itemTypes = new HashSet<>();

  public Set<LibraryItemType> getItemTypes() {
    return itemTypes;
  }

  public void add(LibraryItemType itemType) {
    itemTypes.add(itemType);
  }
}
