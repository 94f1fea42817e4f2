package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMap;

public interface LibraryIdlMapSource extends Source {

    LibraryIdlMap getLibraryIdlMap();

    /**
     * The id of the IDL source of a library, or null when the map does not name the library or
     * could not be built (its errors are those of the map task).
     */
    static String getLibraryIdlSourceId(String libraryName, LibraryIdlMapSource source) {
        LibraryIdlMap map = source.getLibraryIdlMap();
        return map == null ? null : map.getMap().get(libraryName);
    }
}
