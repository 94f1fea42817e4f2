/*
 * Runs the parent task with the "model.library2class" transformer and writes library-classes XML
 * output. It only sets the output extension and the transformer id.
 */
package ch.e2e.builder.compiler.build.tasks.model.library2class;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.usage.LibraryClassUsagesTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class Library2ClassesXmlTask extends LibraryClassUsagesTask {
    /**
     * The select test uses the same extension that getDestinationFileExtension returns, so any id
     * this method accepts is one this task produces.
     */
    public static Boolean select(String id) {
        return id.endsWith(Extensions._library_classes_xml);
    }

    public Library2ClassesXmlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_classes_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.library2class";
    }
}
