/*
 * Caches one suite template per absolute file path: getInstance gives the single lazily created
 * factory, getTemplate reads a file only on a cache miss, and removeTemplate drops the entry so
 * the next request reads the file again.
 */
package ch.e2e.test;

import ch.e2e.io.FileUtilities;

import java.io.File;
import java.util.HashMap;

/**
 * Keeps one template per suite file.
 */
public class E2ETestSuiteTemplateFactory {
    private static E2ETestSuiteTemplateFactory instance;

    private HashMap<String, E2ETestSuiteTemplate> templates = new HashMap<String, E2ETestSuiteTemplate>();

    private E2ETestSuiteTemplateFactory() {
    }

    public static synchronized E2ETestSuiteTemplateFactory getInstance() {
        if (instance == null) {
            instance = new E2ETestSuiteTemplateFactory();
        }
        return instance;
    }

    public E2ETestSuiteTemplate getTemplate(File testSuiteFile, boolean inLibrary) throws Exception {
        String key = FileUtilities.getAbsolutePath(testSuiteFile);
        E2ETestSuiteTemplate result = templates.get(key);
        // On a hit, the stored template is returned and the inLibrary argument is ignored.
        if (result == null) {
            result = new E2ETestSuiteTemplate(testSuiteFile, inLibrary);
            templates.put(key, result);
        }
        return result;
    }

    public void removeTemplate(File testSuiteFile) {
        templates.remove(FileUtilities.getAbsolutePath(testSuiteFile));
    }
}
