package ch.e2e.builder.compiler.tools;

import ch.e2e.builder.compiler.build.tasks.source.JavaResourceSource;

/**
 * Names shared by the compiler.
 */
public class CompilerConstants {

    /**
     * The folder below the project folder holding every build product.
     */
    public static final String WORK_FOLDER = ".work";

    /**
     * Id prefix of the templates on the class path; a template id is this prefix and the id of the
     * file it becomes.
     */
    public static final String SOURCE_TEMPLATE_RESOURCE_BASE_PATH = JavaResourceSource.resourceIdPrefix + "ch/e2e/builder/compiler/templates/";
}
