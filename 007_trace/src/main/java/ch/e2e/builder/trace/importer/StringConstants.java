/*
 * Constants for the importer package: bare file extensions, placeholder names, and translation
 * keys that code such as the repository chooser passes to the module's getTranslation to get
 * user-facing text. The class only holds constants and cannot be instantiated.
 */
package ch.e2e.builder.trace.importer;

/**
 * Every field is a compile-time constant, so code using it gets the value copied in and must be
 * rebuilt when a value changes.
 */
public class StringConstants
{
    public static final String LOG_EXT = "log";
    /**
     * Given without a leading dot and tested with endsWith, so a name such as "x.bundle.zip"
     * matches.
     */
    public static final String BUNDLE_ZIP_EXT = "bundle.zip";
    /**
     * Also returned by the repository filter as its default extension.
     */
    public static final String REPOSITORY_EXT = "rep";
    public static final String WSDL_EXT = "wsdl";
    /**
     * Placeholder names, kept apart from the translation keys below, which are dotted lookup keys
     * rather than display text.
     */
    public static final String PLACEHOLDER_REPOSITORY = "repository";
    public static final String PLACEHOLDER_PROJECT = "project";

    
    /**
     * Keys for the log file chooser.
     */
    public static final String LOG_IMPORTER_TITLE = "log.importer.title";
    public static final String LOG_IMPORTER_SUBTITLE = "log.importer.file.subtitle";
    public static final String LOG_IMPORTER_FILE_FILTER_DESCRIPTION = "log.importer.file.filter.description";
    
    /**
     * Keys for WSDL import dialogs, errors and file filter descriptions.
     */
    public static final String WSDL_IMPORT_ERROR_INTERNALTITLE = "wsdl.import.error.internaltitle";
    public static final String WSDL_IMPORT_ERROR_SUBTITLE = "wsdl.import.error.subtitle";
    public static final String WSDL_IMPORT_TITLE = "wsdl.import.title";
    public static final String WSDL_IMPORT_INTERNALTITLE = "wsdl.import.internaltitle";
    public static final String WSDL_IMPORT_SUBTITLE = "wsdl.import.subtitle";
    public static final String WSDL_IMPORT_MESSAGE = "wsdl.import.message";
    public static final String WSDL_IMPORT_FILE_FILTER_WSDL = "wsdl.import.file.filter.wsdl";
    public static final String WSDL_IMPORT_FILE_FILTER_WSDL_FILES = "wsdl.import.file.filter.wsdl.files";
    public static final String WSDL_IMPORT_FILE_FILTER_REPOSITORY_FILES = "wsdl.import.file.filter.repository.files";
    public static final String WSDL_IMPORT_TESTCASES = "wsdl.import.testcases";

    /**
     * Keys for the error shown when a URL given for import is not valid.
     */
    public static final String WSDL_IMPORT_FROM_URL_ERROR_URL_NOT_VALID_INTERNALTITLE = "wsdl.import.from.url.error.url.not.valid.internaltitle";
    public static final String WSDL_IMPORT_FROM_URL_ERROR_URL_NOT_VALID_MESSAGE = "wsdl.import.from.url.error.url.not.valid.message";
    public static final String WSDL_IMPORT_FROM_URL_ERROR_URL_NOT_VALID_SUBTITLE = "wsdl.import.from.url.error.url.not.valid.subtitle";
    
    /**
     * Keys for the question asked before merging imported WSDLs.
     */
    public static final String WSDL_IMPORT_MERGE_QUESTION_MESSAGE = "wsdl.import.merge.question.message";
    public static final String WSDL_IMPORT_MERGE_QUESTION_SUBTITLE = "wsdl.import.merge.question.subtitle";
    public static final String WSDL_IMPORT_MERGE_QUESTION_TITLE = "wsdl.import.merge.question.title";

    /**
     * Title and subtitle of the repository chooser.
     */
    public static final String WSDL_IMPORT_DIALOG_TITLE = "wsdl.import.dialog.title";
    public static final String WSDL_IMPORT_DIALOG_SUBTITLE = "wsdl.import.dialog.subtitle";
    
    /**
     * Keys for the messages about a bundle without a repository and an unsupported repository.
     */
    public static final String WSDL_IMPORT_BUNDLE_ZIP_NO_REPOSITORY = "wsdl.import.bundle.zip.no.repository";
    public static final String WSDL_IMPORT_REPOSITORY_NOT_SUPPORTED = "wsdl.import.repository.not.supported";
    
    
    /**
     * Private, so no instance can be made.
     */
    private StringConstants()
    {
    }
}
