package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.Library;

import java.util.EventObject;

/**
 * A library changed. The test path is the path of the changed suite or test inside the library
 * (without "libraries/"); the old id is set when the library was renamed.
 */
public class LibraryChangedEvent extends EventObject {

    private Library library;
    private String oldId;
    private String testPath;

    public LibraryChangedEvent(Object source, Library library) {
        super(source);
        this.library = library;
    }

    public Library getLibrary() {
        return library;
    }

    public void setLibrary(Library library) {
        this.library = library;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getTestPath() {
        return testPath;
    }

    public void setTestPath(String testPath) {
        this.testPath = testPath;
    }
}
