package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

/**
 * Substitutes in the template of the same id from the class path.
 */
public abstract class SubstitutionFromTemplateTask extends SubstitutionTask {

    public SubstitutionFromTemplateTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getSourceId() {
        return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + getId();
    }
}
