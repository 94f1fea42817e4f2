/*
 * Base type for kinds of test artifacts. Both methods return a new empty set for any
 * SourceManager, so a subclass that overrides neither adds no sources.
 */
package com.elrorio.pas.compiler.dev.api.artifacts;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public abstract class TestArtifactType {

    public Set<String> getRefreshTestArtifactsTaskBeforeSourceSet(SourceManager sourceManager) {
        return new HashSet<>();
    }

    public Set<String> getRefreshTestArtifactsTaskSourceSet(SourceManager sourceManager) {
        return new HashSet<>();
    }

}
