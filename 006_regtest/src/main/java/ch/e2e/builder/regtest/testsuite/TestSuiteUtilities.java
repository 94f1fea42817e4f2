/*
 * Shared helper that moves a test case's stored data between folders, reference data first and
 * then source data.
 */
package ch.e2e.builder.regtest.testsuite;

import java.io.File;

public class TestSuiteUtilities {

    private static TestSuiteUtilities utilities;

    private TestSuiteUtilities() {
        super();
    }

    /**
     * Created on first use and reused afterwards.
     */
    public static TestSuiteUtilities getInstance() {
        if (utilities == null) {
            utilities = new TestSuiteUtilities();
        }
        return utilities;
    }

    public void moveTestcaseData(Testcase testcase, File oldReferenceFolder, File newReferenceFolder, File oldSourceFolder, File newSourceFolder) {
        testcase.moveReferenceData(oldReferenceFolder, newReferenceFolder);
        testcase.moveSourceData(oldSourceFolder, newSourceFolder);
    }
}
