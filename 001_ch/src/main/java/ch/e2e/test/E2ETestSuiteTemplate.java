package ch.e2e.test;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A suite file as read, shared by all suites that include it. Its testcases are
 * E2ETestcaseTemplates and its includes are templates again.
 */
public class E2ETestSuiteTemplate extends E2ETestSuite {
    private File testSuiteFile;

    public E2ETestSuiteTemplate(File testSuiteFile, boolean inLibrary) throws Exception {
        this.testSuiteFile = testSuiteFile;
        setInLibrary(inLibrary);
        reload();
    }

    @Override
    public File getTestSuiteFile() {
        return testSuiteFile;
    }

    @Override
    public void setTestSuiteFile(File testSuiteFile) {
        this.testSuiteFile = testSuiteFile;
    }

    /**
     * Parses the file again.
     */
    @Override
    public void reload() throws Exception {
        loadTestSuiteFile(testSuiteFile);
    }

    @Override
    public Testable createTestcase(Element testcaseElement, File parentFile) throws Exception {
        return new E2ETestcaseTemplate(testcaseElement, parentFile);
    }

    @Override
    public boolean canWrite() {
        return testSuiteFile.canWrite();
    }
}
