/*
 * Declares the inputs for the libraries module TypeScript XML: one library descriptor XML for each
 * library named in the library IDL map. getBeforeSourceSet requests the map's task first, because
 * getSourceSet reads the map's keys through getLibraryIdlMapSource.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.main;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class LibrariesModuleTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.libraries_module_ts + Extensions._xml);
    }

    public LibrariesModuleTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.module.libraries";
    }


    private LibraryIdlMapSource getLibraryIdlMapSource() {
        // The cast holds only if the source under that id is a LibraryIdlMapSource; otherwise a
        // ClassCastException is thrown.
        return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        // With libraries A and B in the map, the set holds the descriptor XML ids for A and B. An
        // empty map gives an empty set, since the superclass set is not used.
        getLibraryIdlMapSource().getLibraryIdlMap().getMap().keySet().forEach(libraryName -> result.add(Files.libs_LIBRARY__library_descriptor_xml(libraryName)));
        return result;
    }

}
