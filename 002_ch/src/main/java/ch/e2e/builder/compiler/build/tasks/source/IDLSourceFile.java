/*
 * Wraps a project IDL XML file as a source that exposes its parsed import model. The public
 * constructor parses the file's root element and builds an IDLImportSource that imports into the
 * work folder's UML imports directory. The package-level constructor takes an import source
 * already built, which subclasses use to supply their own formats. Both constructors switch the
 * import model into create mode.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class IDLSourceFile extends ProjectFileSource implements IDLSource {

    private IDLImportSource idlImportSource;

    static public Boolean select(String id) {
        return id.endsWith(Extensions._idl_xml);
    }

    public IDLSourceFile(File file, SourceManager sourceManager) throws IOException, SAXException, ParserConfigurationException {

        super(file);
        // The file is parsed when the source object is built, so a malformed file fails here,
        // before any task uses it.
        this.idlImportSource = new IDLImportSource(file.getName(), DomUtilities.parse(file, false, false).getDocumentElement(), UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()), new Helpers());
        this.idlImportSource.getImportModel().setCreate(true);

    }

    /**
     * Used by subclasses that build the import source from another format, with the same create
     * flag set.
     */
    IDLSourceFile(File file, IDLImportSource idlImportSource) {

        super(file);
        this.idlImportSource = idlImportSource;
        this.idlImportSource.getImportModel().setCreate(true);

    }

    @Override
    public IDLImportSource getIDLImportSource() {
        return idlImportSource;
    }

}
