/*
 * Builds one map from library name to the id of that library's IDL file, using every library
 * descriptor, and stores it as XML at a fixed id. executeTask fills the map and writes it.
 * getLibraryIdlMap gives callers the map; it runs the task if needed and reads the written file
 * back when that file is up to date.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.dom.DomUtilities;

import java.util.Set;

import javax.xml.transform.dom.DOMResult;

public class LibraryIdlMapTask extends CacheAbleTask implements LibraryIdlMapSource {

    /**
     * The constructor ignores its id argument and always uses this one, so every instance claims
     * the same map file.
     */
    public static String LibraryIdlMapTask_ID = Folders.libs_ + "libraryIdlMap.xml";

    public static Boolean select(final String id) {
        return id.equals(LibraryIdlMapTask_ID);
    }

    public LibraryIdlMapTask(SourceManager sourceManager, String id) {
        super(sourceManager, LibraryIdlMapTask_ID);
    }

    LibraryIdlMap libraryIdlMap = null;

    protected Set<String> getDescriptorsSourceSet() {
        return LibrariesHelper.getDescriptorsSourceSet(getSourceManager());
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getBeforeSourceSet();
        result.addAll(getDescriptorsSourceSet());
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            libraryIdlMap = new LibraryIdlMap();
            getDescriptorsSourceSet().forEach(s -> {
                JsonDocumentSource source = (JsonDocumentSource) getSource(s);
                LibraryDescriptor descriptor = source.getJsonDocument(LibraryDescriptor.class);
                // Descriptors without an implementation get no entry, so lookups for that library
                // find nothing.
                if (descriptor.getContent().getImplementation() != null) {
                    String ext = null;
                    // The implementation kind picks the IDL extension. A library "foo" with json
                    // maps to libs_ + "foo" + SEPARATOR + "foo" + the json IDL extension. A later
                    // descriptor with the same name replaces the earlier entry.
                    switch (descriptor.getContent().getImplementation()) {
                        case xml:
                            ext = Extensions._library_idl_xml;
                            break;
                        case json:
                            ext = Extensions._library_idl_json;
                            break;
                        case lrep:
                            ext = Extensions._library_lrep_idl_xml;
                            break;
                    }
                    libraryIdlMap.map.put(
                            descriptor.getName(),
                            Folders.libs_ + descriptor.getName() + Folders.SEPARATOR + descriptor.getName() + ext
                    );
                }
            });
            // The map is marshalled into a DOM node and then serialized to the destination file;
            // any failure goes to the error handler, not to the caller.
            DOMResult result = new DOMResult();
            JaxbUtils.marshalXml(libraryIdlMap, result);
            DomUtilities.serialize(getDestinationFile(), result.getNode(), true);

        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }

    @Override
    public LibraryIdlMap getLibraryIdlMap() {
        if (libraryIdlMap == null) {
            if (!isExecuted()) {
                execute();
            }
            // Even after execute has built the map in memory, an up-to-date file is read back and
            // replaces it. An unmarshal failure is reported, and the map may stay null.
            if (isUpToDate()) {
                try {
                    libraryIdlMap = JaxbUtils.unmarshalXml(getDestinationFile(), LibraryIdlMap.class);
                } catch (Exception e) {
                    getErrorHandler().error(e);
                }
            }
        }
        return libraryIdlMap;
    }
}
