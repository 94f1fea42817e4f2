/*
 * Gathers in one interface the file names, classpath resource paths, relative folder paths and
 * property keys used by the regression test tools. Because interface fields are implicitly public,
 * static and final, implementing classes or static imports read the same values without any
 * instance.
 */
package ch.e2e.builder.regtest.tools;

public interface RegressionTestConstants {

    // file names and resource paths
    static final String ERRORS_FILE_NAME = "testsuite.errors";
    static final String GLOBAL_SETTINGS_FILE_NAME = "global.settings.xml";
    /**
     * Classpath resource paths are written with slashes and no leading slash, separate from the
     * plain file names around them.
     */
    static final String GLOBAL_SETTINGS_RESOURCE_PATH = "ch/e2e/builder/regtest/properties/global.settings.template.xml";
    static final String LIBRARY_FILENAME = "library.xml";
    static final String PROJECTS_FILENAME = ".projects";
    static final String REQUEST_FILENAME = "request";
    static final String REQUEST_LOG_FILENAME = "request.log";
    static final String RESPONSE_FILENAME = "response";
    static final String RESPONSE_LOG_FILENAME = "response.log";
    static final String TESTSUITE_FILE_NAME = "testsuite.xml";
    static final String TESTSUITE_ROOT_RESOURCE_PATH = "ch/e2e/builder/regtest/properties/testsuite.root.template.xml";

    // further fixed constants
    static final String LOG_FILE_EXTENSION = ".log";
    static final String LIBRARY_FILE_EXTENSION = ".xml";
    static final String LIBRARY_FILE_DESCRIPTION = "library.file.description";

    // fixed folder part
    static final String REGRESSION_TEST_FOLDER = "regressiontest";
    /**
     * Every folder path is built by appending to REGRESSION_TEST_FOLDER with a forward slash, so
     * changing that base moves all of them together.
     */
    static final String LOG_FOLDER = REGRESSION_TEST_FOLDER + "/log";
    static final String OUTPUT_DATA_FOLDER = REGRESSION_TEST_FOLDER + "/.$output";
    static final String REFERENCE_DATA_FOLDER = REGRESSION_TEST_FOLDER + "/reference";
    static final String SOURCE_DATA_FOLDER = REGRESSION_TEST_FOLDER + "/source";
    static final String TESTSUITE_FOLDER = REGRESSION_TEST_FOLDER + "/testsuite";
    /**
     * Nested one level deeper than the others, giving "regressiontest/testsuite/libraries".
     */
    static final String LIBRARIES_FOLDER = TESTSUITE_FOLDER + "/libraries";
    /**
     * Holds only the last segment of LIBRARIES_FOLDER plus a trailing slash, without the leading
     * folders.
     */
    static final String PATH_PREFIX_LIBRARIES = "libraries" + "/";

    // folder property
    static final String PROPERTY_LIBRARY_OUTPUT_DATA_FOLDER = "library.output.folder";
    static final String PROPERTY_OUTPUT_DATA_FOLDER = "output.folder";
    static final String PROPERTY_PROJECT_FOLDER = "project.folder";
    static final String PROPERTY_REFERENCE_DATA_FOLDER = "reference.folder";
    static final String PROPERTY_SOURCE_DATA_FOLDER = "source.folder";
}
