/*
 * Converts an existing tree test suite into a new library and moves its data into the library's
 * folders. replaceWithLibrary registers the library and then calls replaceAndMoveData, which
 * points the library at new reference and source folders, hands over the suite's option containers
 * and moves each test case's data. Nested suites are handed to moveTestSuite, which creates a
 * child suite under the library and recurses back into replaceAndMoveData, so whole suite trees
 * are moved depth first. Each new suite is persisted only after its content has been moved.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.TestType;
import ch.e2e.test.Testable;
import ch.e2e.test.Utilities;
import ch.e2e.test.options.Option;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

public class LibraryUtilities {
    private static LibraryUtilities utilities;
    
    private LibraryUtilities() {
        super();
    }

    public static LibraryUtilities getInstance() {
        if (utilities == null) {
            utilities = new LibraryUtilities();
        }
        return utilities;
    }

    /**
     * Adds the library to the libraries root before moving data and persists it only afterwards,
     * so the written file already holds the moved options and test cases.
     */
    public Library replaceWithLibrary(TreeTestSuite testSuite, String name, LibrariesRoot libraries) throws Exception {
        Library library = new Library(name, libraries);
        libraries.add(library);
        replaceAndMoveData(testSuite, library);
        library.persistNoNotification();

        return library;
    }

    private void replaceAndMoveData(TreeTestSuite oldTestSuite, Library newTestSuite) throws TransformerException,
            IOException, XPathExpressionException {
        // All folders hang off the project home given by the system property; for a suite path
        // "a/b" the reference folder is <home>/regressiontest/reference/a/b and the source folder
        // is <home>/regressiontest/source/a/b.
        File projectHome = new File(System.getProperty("ch.e2e.builder.base.home"));

        File oldReferenceFolder = new File(projectHome, "regressiontest" + '/' + "reference" +
                '/' + oldTestSuite.getPath());
        File newReferenceFolder = new File(projectHome, "regressiontest" + '/' + "reference" +
                '/' + newTestSuite.getPath());

        File oldSourceFolder = new File(projectHome, "regressiontest" + '/' + "source" + '/' +
                oldTestSuite.getPath());
        File newSourceFolder = new File(projectHome, "regressiontest" + '/' + "source" + '/' +
                newTestSuite.getPath());

        // These properties are set before the options are moved because each moved container is
        // passed to Utilities.insertProperties together with this property map.
        newTestSuite.getProperties().put("library.output.folder", "${output.folder}");
        newTestSuite.getProperties().put("reference.folder", newReferenceFolder.getAbsolutePath());
        newTestSuite.getProperties().put("source.folder", newSourceFolder.getAbsolutePath());

        // copy the test suite options
        for (TestType key : oldTestSuite.getTestSuiteOptions().getKeys()) {
            // The same container objects are put into the new suite under the same TestType keys;
            // nothing is duplicated.
            OptionContainer container = oldTestSuite.getTestSuiteOptions().get(key);
            Utilities.insertProperties(container, newTestSuite.getProperties());
            newTestSuite.getTestSuiteOptions().put(key, container);
        }

        // copy the test cases
        for (Testable testable : oldTestSuite.getTestcases()) {
            // Test cases have their reference and source data moved between the old and new
            // folders before being added; nested suites are recreated through moveTestSuite; any
            // other Testable is left behind.
            if (testable instanceof Testcase) {
                Utilities.insertProperties((Testcase)testable);
                TestSuiteUtilities.getInstance().moveTestcaseData((Testcase) testable, oldReferenceFolder,
                        newReferenceFolder, oldSourceFolder, newSourceFolder);
                newTestSuite.addTest(testable);
                Utilities.insertProperties((Testcase)testable);
            } else if (testable instanceof TreeTestSuite) {
                moveTestSuite((TreeTestSuite) testable, newTestSuite);
            }
        }
    }

    private void moveTestSuite(TreeTestSuite testSuite, Library parent) throws TransformerException,
            IOException, XPathExpressionException {
        // The child suite gets a folder of the same name under the parent's suite folder, e.g. old
        // file x/sub/suite.xml under a parent in lib/ becomes lib/sub/suite.xml.
        File testSuiteFolder = new File(parent.getTestSuiteFile().getParentFile(), testSuite.getTestSuiteFile().getParentFile().getName());
        testSuiteFolder.mkdirs();
        File newTestSuiteFile = new File(testSuiteFolder, testSuite.getTestSuiteFile().getName());

        LibraryChildSuite newTestSuite = parent.createChildSuite(testSuite.getName());
        newTestSuite.setTestSuiteFile(newTestSuiteFile);
        parent.addTest(newTestSuite);

        // The old suite's definition file is removed here, but its in-memory options and test
        // cases are still read by the following replaceAndMoveData call.
        testSuite.getTestSuiteFile().delete();

        replaceAndMoveData(testSuite, newTestSuite);
        // Persisted after the recursive move so the child suite file lists the moved content.
        newTestSuite.persistNoNotification();
    }

    private void replaceFolder(Collection<Option> values, String oldOutputPath, String newOutputPath) {
        for (Option option : values) {
            if (option.getValue() != null) {
                String value = option.getValue().toString();
                if (value.startsWith(oldOutputPath)) {
                    value = newOutputPath + value.substring(oldOutputPath.length());
                    Object newValue = option.createValue(value);
                    option.setValue(newValue);
                }
            }
            replaceFolder(option.getOptions(), oldOutputPath, newOutputPath);
        }
    }

    private String createLibraryId(String name, LibrariesRoot librariesRoot) {
        HashMap<String, String> existingTestSuites = new HashMap<>();
        for (TreeTestSuite testable : librariesRoot) {
            existingTestSuites.put(testable.getName(), testable.getTestSuiteFile().getParentFile().getName());
        }

        String prefix = TraceTools.createPrefix(name);
        return UniqueIdService.createUniqueId(name, prefix, existingTestSuites);
    }
}
