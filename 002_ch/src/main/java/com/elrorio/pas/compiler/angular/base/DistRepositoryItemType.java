/*
 * Names the generated Angular files that make up a repository item: the dist zip for the UML
 * repository task and the dist artifact XML for the component model task. Neither set depends on
 * the SourceManager given, and each call returns a new HashSet that callers may change.
 */
package com.elrorio.pas.compiler.angular.base;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.core.constants.Files;
import com.elrorio.pas.compiler.xuml.api.tasks.repositories.RepositoryItemType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DistRepositoryItemType extends RepositoryItemType {
    @Override
    public Set<String> getUmlRepositoryTaskSourceSet(SourceManager sourceManager) {
        return new HashSet<>(Collections.singleton(Files.angular__appDist_zip));
    }

    @Override
    public Set<String> getComponentModelTaskSourceSet(SourceManager sourceManager) {
        return new HashSet<>(Collections.singleton(Files.angular__appDist_artifact_xml));
    }
}
