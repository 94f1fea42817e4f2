package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.JavaResourceSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

/**
 * Copies the template of the same id from the class path.
 */
public class CopyFromTemplateTask extends CopyTask {

    /**
     * True when there is a template for the id.
     */
    public static Boolean select(String id) {
        return JavaResourceSource.getResource(CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + id) != null;
    }

    public CopyFromTemplateTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getSourceId() {
        return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + getId();
    }
}
