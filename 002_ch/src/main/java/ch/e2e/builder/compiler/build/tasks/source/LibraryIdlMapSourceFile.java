/*
 * Serves the library IDL map id from a project file. The XML is unmarshalled on the first request
 * and the result is reused after that.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMap;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;

import java.io.File;

/**
 * The library IDL map when it is a project file.
 */
public class LibraryIdlMapSourceFile extends ProjectFileSource implements LibraryIdlMapSource {

    private LibraryIdlMap libraryIdlMap;

    /**
     * Invoked by reflection through SimpleSourceFactory.getSelector; it matches only the map
     * task's id.
     */
    static public Boolean select(String id) {
        return id.equals(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }

    public LibraryIdlMapSourceFile(File file) {
        super(file);
    }

    @Override
    public LibraryIdlMap getLibraryIdlMap() {

        // Only a non-null result is cached, so if unmarshalling gives null, the next call reads
        // the file again.
        if (libraryIdlMap == null) {
            libraryIdlMap = JaxbUtils.unmarshalXml(getFile(), LibraryIdlMap.class);
        }

        return libraryIdlMap;
    }
}
