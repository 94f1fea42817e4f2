/*
 * Extracts one class element from a library's classes XML document. It handles ids that start with
 * the libs folder and end with the class XML extension. The source path is found by walking up
 * from the destination file to the folder directly below libs. The split XPath picks the class
 * whose file-path equals this task's id.
 */
package ch.e2e.builder.compiler.build.tasks.model.library2class;

import ch.e2e.builder.compiler.build.tasks.SplitXmlDocumentUsingXpathTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LibraryClasses2ClassXmlTask extends SplitXmlDocumentUsingXpathTask {
    public static Boolean select(String id) {
        return id.endsWith(Extensions._class_xml) && id.startsWith(Folders.libs);
    }

    public LibraryClasses2ClassXmlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._class_xml;
    }

    /**
     * The only source is the library-classes document derived in getSourcePath.
     */
    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getSourcePath());
        return result;
    }

    @Override
    protected String getSourcePath() {
        // Walks up the parent folders until the parent is named libs, which leaves libraryFolder
        // at the library's own folder. For a destination .../libs/foo/a/x, the loop stops at foo
        // and yields libs_ + "foo" + the library-classes extension.
        File libraryFolder = getDestinationFile();
        while (Objects.nonNull(libraryFolder)) {
            File tmp = libraryFolder.getParentFile();
            if (tmp.getName().equals(Folders.libs)) {
                /*aborting on library folder */
                break;
            }
            libraryFolder = tmp;
        }
        return Folders.libs_ + libraryFolder.getName() + Extensions._library_classes_xml;
    }

    @Override
    protected String getSplitXpathExpression() {
        // The id is put into the XPath literal as is, so it must exactly equal the class's
        // file-path attribute.
        return String.format("//xuml:result/xuml:class[@file-path='%s']", getId());
    }
}
