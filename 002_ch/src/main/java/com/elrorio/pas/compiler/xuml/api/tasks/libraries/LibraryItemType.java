/*
 * Base for pluggable library item kinds. Each hook takes the build's source manager and by default
 * returns a new empty collection, or false for isAllowedInXlib. A subclass overrides only the
 * hooks where it adds unzip targets, xlib inputs or library descriptor sources, and callers can
 * merge every result without null checks.
 */
package com.elrorio.pas.compiler.xuml.api.tasks.libraries;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;

public abstract class LibraryItemType {

  public List<String> getUnzipTargetPaths(ZipEntry zipEntry, SourceManager sourceManager) {
    return new ArrayList<>();
  }

  public Set<String> getUnzipSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }

  /**
   * The default of false refuses every id for the xlib unless a subclass accepts it.
   */
  public boolean isAllowedInXlib(String id) {
    return false;
  }

  public Set<String> getXlibZipBeforeSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }

  public Set<String> getXlibZipSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }

  public Map<String, File> getXlibZipInputFiles(SourceManager sourceManager) {
    return new HashMap<>();
  }

  public Set<String> getLibraryDescriptorBeforeSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }

  public Set<String> getLibraryDescriptorSourceSet(SourceManager sourceManager) {
    return new HashSet<>();
  }
}
