package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;

/**
 * Gives a library form JSON file under libs as a parsed document.
 */
public class LibraryJsonFileTask extends LibraryFileTask implements JsonDocumentSource {
    private JsonDocument jsonDocument;

    public static Boolean select(final String id) {
        return id.matches(Folders.libs_ + "([^/]*)" + Folders.SEPARATOR + "(.*)" + Extensions._library_form_json);
    }

    public LibraryJsonFileTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
        // Parsed once and cached. The first requested type decides the object's class, and later
        // calls with a different type get the same object through an unchecked cast. A parse
        // failure is thrown, and the next call tries again.
        if (jsonDocument == null) {
            if (!isExecuted()) {
                execute();
            }
            try {
                jsonDocument = JaxbUtils.unmarshallJson(getDestinationFile(), type);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot parse library JSON file " + getDestinationFile(), e);
            }
        }
        return (T) jsonDocument;
    }
}
