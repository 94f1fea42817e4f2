package ch.e2e.builder.regtest.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the changes of libraries on to the registered listeners, e.g. the module, which reloads
 * the suites that include the changed library.
 */
public class LibraryObserver {

    private static LibraryObserver instance;

    private final List<Listener> listeners = new ArrayList<Listener>();

    private LibraryObserver() {
    }

    public static synchronized LibraryObserver getInstance() {
        if (instance == null) {
            instance = new LibraryObserver();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The content of the library changed.
     */
    public void libraryChanged(LibraryChangedEvent event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.libraryChanged(event);
        }
    }

    /**
     * The library or one of its suites was renamed; the event holds the old id.
     */
    public void nameChanged(LibraryChangedEvent event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.nameChanged(event);
        }
    }

    /**
     * A test case was removed from the library; the event holds its path.
     */
    public void testRemoved(LibraryChangedEvent event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.testRemoved(event);
        }
    }

    /**
     * Told about the changes of libraries.
     */
    public interface Listener {

        public void libraryChanged(LibraryChangedEvent event);

        public void nameChanged(LibraryChangedEvent event);

        public void testRemoved(LibraryChangedEvent event);
    }
}
