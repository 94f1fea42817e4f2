/*
 * Wraps a library IDL XML file, building its import source as a Library from the parsed root
 * element, so imports such as those used by LibraryClassUsagesTask come from the library model.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LibraryIDLSourceFile extends IDLSourceFile {

    static public Boolean select(String id) {

        // Because && binds tighter than ||, this matches any repository library IDL or any IDL XML
        // under the libs folder.
        return id.endsWith(Extensions._library_lrep_idl_xml) || id.startsWith(Folders.libs_) && id.endsWith(Extensions._idl_xml);
    }

    public LibraryIDLSourceFile(File file, SourceManager sourceManager) throws IOException, SAXException, ParserConfigurationException {
        super(file, new Library(DomUtilities.parse(file, false, false).getDocumentElement(), UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()), new Helpers()));
    }

}
