/*
 * Collects TestArtifactType instances in a HashSet, so adding an equal instance twice keeps only
 * one. getTypes returns that set itself, not a copy.
 */
package com.elrorio.pas.compiler.dev.api.artifacts;

import java.util.HashSet;
import java.util.Set;

public class TestArtifactTypeService {

    final private Set<TestArtifactType> types = new HashSet<>();

    public Set<TestArtifactType> getTypes() {
        return types;
    }

    public void add(TestArtifactType type) {
        types.add(type);
    }
}
