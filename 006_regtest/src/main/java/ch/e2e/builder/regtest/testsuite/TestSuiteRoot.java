/*
 * Root of the test suite tree: it adds the project folder to its properties and resolves every
 * property value against them once, reloads from its own suite file and reports an empty path.
 * Deleting a non-library suite also deletes that suite's folder, and the global settings file is
 * never added as a child suite.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.E2ETestSuiteTemplate;
import ch.e2e.test.PropertiesHelper;

import java.io.File;
import java.util.ArrayList;

import javax.xml.xpath.XPathExpressionException;

import junit.framework.Test;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestSuiteRoot extends TreeTestSuite {
    
    public static final int TESTSUITE_ROOT = 0;

    public TestSuiteRoot(E2ETestSuiteTemplate template) throws Exception {
        super(template, null, false);
        getProperties().put("project.folder", E2EBuilderProject.getProjectFolderName());
        // the folders of the template are built on the project folder, known only now
        for (String key : new ArrayList<String>(getProperties().keySet())) {
            getProperties().put(key, PropertiesHelper.replaceProperties(getProperties().get(key), getProperties()));
        }
    }

    @Override
    public void reload() throws Exception {
        // Clears the current content first so reloading does not duplicate children.
        clearInternal();
        loadTestSuiteFile(getTestSuiteFile());
    }

    @Override
    public void removeTestSuite(TreeTestSuite test) {
        super.removeTestSuite(test);
        // Only non-library suites lose their folder on disk; library suites keep their files.
        if (!test.isLibrary()) {
            File testSuiteFolder = test.getTestSuiteFile().getParentFile();
            FileUtilities.silentDeleteDirectory(testSuiteFolder);
        }
    }

    @Override
    public String getPath() {
        // The root contributes nothing, so paths of suites below it start with their own names.
        return "";
    }

    @Override
    public void addTest(Test test) {
        // do not add the global settings file as a test suite
        if (!(test instanceof TreeTestSuite) || !((TreeTestSuite) test).getTestSuiteFile().getName().equals("global.settings.xml")) {
            super.addTest(test);
        }
    }

    @Override
    public int getType() {
        return TESTSUITE_ROOT;
    }
    
    protected Element findIncludeEntry(TreeTestSuite test, Document testSuiteDocument) throws XPathExpressionException {
        return findIncludeEntry(test.getTestSuiteFile(), testSuiteDocument);
    }
}
