/*
 * Builds a class's usages XML by running an XSLT transformer over that class's XML file. The input
 * path is the destination path with its usages extension swapped for the class XML extension. The
 * static selector matches any id ending with the class-usages extension.
 */
package ch.e2e.builder.compiler.build.tasks.model.usage;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Generates the usages file of a class.
 */

public class ClassUsagesTask extends XSLTTask {

    static public Boolean select(String id) {
        return id.endsWith(Extensions._class_usages_xml);
    }

    public ClassUsagesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._class_usages_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.usage.class.usages";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        // For a destination such as dir/Foo plus the usages extension, the input becomes dir/Foo
        // plus the class XML extension.
        result.add(getDestinationFilePathWithoutExtension() + Extensions._class_xml);

        return result;
    }

}
