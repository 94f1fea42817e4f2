/*
 * Turns a library's lrep file into an IDL XML document and serves that document to later build
 * steps. executeTask reads the lrep file named after the destination, converts it with
 * Library.getLibraryInfo and writes the result to the destination file. getIDLImportSource wraps
 * the same document as an import source: it reuses the copy built in this run, or reparses the
 * written file when the task is up to date. getXSLTTransformSource hands out the written file as
 * an XSLT input.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class Library2LrepIdlTask extends CacheAbleTask implements IDLSource, XSLTTransformSource {
    private Document idl;
    private IDLImportSource idlImportSource;

    public static Boolean select(final String id) {
        return id.endsWith(Extensions._library_lrep_idl_xml);
    }

    public Library2LrepIdlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getSourceId());
        return result;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_lrep_idl_xml;
    }

    /**
     * The lrep source id comes from the destination name, so a destination "foo" reads the lrep id
     * that Files builds for library "foo".
     */
    protected String getSourceId() {
        return Files.libs__LIBRARY_lrep(getDestinationFileNameWithoutExtension());
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            FileSource library = (FileSource) getSource(getSourceId());
            idl = Library.getLibraryInfo(library.getFile());
            // Creates the parent folders so the write below has a folder to go into.
            getDestinationFile().getParentFile().mkdirs();
            DomUtilities.serialize(getDestinationFile(), idl, true);
        } catch (Exception e) {
            // Failures are reported to the error handler, not thrown, and idl keeps the value it
            // had before.
            getErrorHandler().error(e);
        }
    }

    @Override
    public IDLImportSource getIDLImportSource() {
        if (idlImportSource == null) {
            // The file is reparsed only when this run did not build the document and the written
            // file is current; a parse failure is ignored, and the method then returns null.
            if (idl == null && isUpToDate()) {
                try {
                    idl = DomUtilities.parse(getDestinationFile(), false, false, true);
                } catch (Exception e) {
                    // ignore
                }
            }
            if (idl != null) {
                idlImportSource = new Library(
                        idl.getDocumentElement(),
                        UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()),
                        new Helpers()
                );
                idlImportSource.getImportModel().setCreate(true);
            }
        }
        return idlImportSource;
    }

    @Override
    public Source getXSLTTransformSource() {
        try {
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }
}
