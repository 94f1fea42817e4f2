/*
 * Test case node in the regression test tree whose children are an optional log file followed by
 * its errors. It keeps a run flag that controls error list bookkeeping in the parent suite:
 * running adds the case to the parent's error list when the parent is not itself running, renaming
 * updates that entry and accepting changes removes it. Log file settings are written straight into
 * the parent suite's XML file. A tree type is computed once, distinguishing cases that belong to a
 * library but sit outside the library tree, and getLibrary finds the enclosing library.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.model.TreePathElement;
import ch.e2e.dom.DomUtilities;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestcase;
import ch.e2e.test.ErrorElement;
import ch.e2e.test.TestLogfile;
import ch.e2e.test.Utilities;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import junit.framework.TestResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Testcase extends E2ETestcase implements TreePathElement {

    public static final int TESTCASE = 10;
    public static final int TESTCASE_NO_ERRORS = TESTCASE+1;
    public static final int TESTCASE_ERRORS = TESTCASE+2;
    public static final int TESTCASE_IN_LIBRARY = TESTCASE+3;
    public static final int TESTCASE_IN_LIBRARY_NO_ERRORS = TESTCASE+4;
    public static final int TESTCASE_IN_LIBRARY_ERRORS = TESTCASE+5;

    /**
     * Cached by getLogFolder on first use.
     */
    private File logFolder;
    /**
     * Filled by createType on the first getType call and reused afterwards.
     */
    private Integer type = null;
    private boolean run;

    public Testcase(Element testcase, File parentFile, TreeTestSuite parent) throws IllegalAccessException,
            ClassNotFoundException, InstantiationException, InvocationTargetException {
        super(testcase, parentFile);
        setParent(parent);

        run = false;
    }

    public Testcase(String name, E2ETest test, TreeTestSuite parent) {
        super(name, test, parent);
        run = false;
    }

    /**
     * The new name is set before the error list is updated, which receives both new and old name;
     * cases that have not run have no entry.
     */
    public void rename(String name) {
        String oldName = getName();
        setName(name);
        if (getTest() != null) {
            getTest().rename(name);
        }
        // rename the corresponding error list entry
        if (isRun()) {
            ((TreeTestSuite) getParent()).renameErrorListEntry(name, oldName);
        }
    }

    public File getLogfileDefault() {
        return new File(getLogFolder(), getName() + ".log");
    }

    public File getLogFolder() {
        if (logFolder == null) {
            // The folder is the parent suite's log folder plus a subfolder named after the parent,
            // e.g. logs/mysuite; the result is cached.
            logFolder = new File(((TreeTestSuite) getParent()).getLogFolder(), getParent().getName());
        }
        return logFolder;

    }

  //--------------------------- default tree methods ----------------------------------------\\
    @Override
    public Object getChild(int index) {
        Object result;
        // With a log file set it occupies index 0 and errors move up by one: with two errors the
        // count is 3 and index 1 returns errors[0].
        if (isLogfileSet() && index == 0) {
            result = getLogfile();
        } else {
            result = getErrors().get(index - (isLogfileSet() ? 1 : 0));
        }
        return result;
    }

    public int getChildCount() {
        return isLogfileSet() ? getErrors().size() + 1 : getErrors().size();
    }
    
    public int getIndexOfChild(Object child) {
        return 0;
    }

    @Override
    public boolean isLeaf() {
        return getErrors().size() == 0 && !isLogfileSet();
    }

    public int getType() {
        return type == null ? createType() : type;
    }

    public void addLogfile() {
        // The in-memory test gets the log file first; the XML update below prints any failure and
        // leaves the in-memory change in place.
        File logfile = getLogfileDefault();
        getTest().setLogfile(new TestLogfile(logfile, false));
        setLogfileSet(true);

        try {
            Document testSuiteDocument = DomUtilities.parse(getParent().getTestSuiteFile(), false, false, false);
            // Whitespace-only nodes are removed before editing so the rewritten file stays
            // consistently formatted.
            DomUtilities.removeAllNotElementEmptyNodes(testSuiteDocument.getDocumentElement());
            Element logfileElement = testSuiteDocument.createElement("logfile");
            logfileElement.setAttribute("name", logfile.getAbsolutePath());
            // The test case is located by its escaped name attribute, and the new logfile element
            // becomes its first child.
            Element testcaseElement = (Element) DomUtilities.selectNode(testSuiteDocument.getDocumentElement(), "/*/testcase[@name='" + StringTools.escapeXpath(getName()) + "']");
            testcaseElement.insertBefore(logfileElement, testcaseElement.getFirstChild());
            DomUtilities.serialize(getParent().getTestSuiteFile(), testSuiteDocument, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLogfile() {
        if (isLogfileSet()) {
            // The log file is deleted from disk and the test falls back to the parent suite's log
            // file.
            if (getLogfile().exists()) {
                getLogfile().delete();
            }
            if (getParent() != null) {
                getTest().setLogfile(getParent().getLogfile());
            }
            setLogfileSet(false);

            // remove logfile xml entry
            try {
                Document testSuiteDocument = DomUtilities.parse(getParent().getTestSuiteFile(), false, false, false);
                // The XML file is rewritten only when a logfile entry exists for this test case.
                Element logfileElement = (Element) DomUtilities.selectNode(testSuiteDocument.getDocumentElement(), "/*/testcase[@name='" + StringTools.escapeXpath(getName()) + "']/logfile");
                if (logfileElement != null) {
                    logfileElement.getParentNode().removeChild(logfileElement);
                    DomUtilities.serialize(getParent().getTestSuiteFile(), testSuiteDocument, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void persist(String oldName) {
        ((TreeTestSuite) getParent()).persist(this, oldName);
    }

    @Override
    public Element toXml(Document ownerDocument) {
        return super.toXml(ownerDocument);
    }

    @Override
    public Object getTreeParent() {
        return getParent();
    }

    @Override
    public boolean isDescendant(TreePathElement element) {
        if (element != null) {
            Object parent = element.getTreeParent();
            while (parent instanceof TreePathElement) {
                if (equals(parent)) {
                    return true;
                }
                parent = ((TreePathElement) parent).getTreeParent();
            }
        }
        return false;
    }

    public Library getLibrary() {
        // Child suites are checked first so they are passed over, and the nearest other Library
        // ancestor is returned; without one the result is null.
        Object parent = getTreeParent();
        while (parent instanceof TreePathElement) {
            if (parent instanceof LibraryChildSuite) {
                // continue
            } else if (parent instanceof Library) {
                return (Library) parent;
            }
            parent = ((TreePathElement) parent).getTreeParent();
        }
        return null;
    }

    public void removeData() {
        if (getTest() != null) {
            // A library case outside the library tree only drops its output data; any other case
            // removes all its data.
            if (isInLibrary() && !LibrariesRoot.isInLibraryTree(this)) {
                getTest().removeOutputData();
            } else {
                getTest().removeData();
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    @Override
    public void run(TestResult result) {
        super.run(result);
        run = true;
        TreeTestSuite parent = (TreeTestSuite) getParent();
        if (!parent.isRunning()) {
            parent.addToErrorList(this);
        }
    }

    public void acceptChanges() throws IOException {
        // The reference is updated from the current result before the test is cleared; the case
        // then counts as not run and leaves the error list.
        getResult().test2Reference(Utilities.collectProperties(this));
        getTest().clear();
        run = false;
        ((TreeTestSuite) getParent()).removeFromErrorList(this);
    }

    public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder) {
        if (getTest() != null) {
            getTest().moveReferenceData(oldReferenceFolder, newReferenceFolder);
        }
    }

    public void moveSourceData(File oldSourceFolder, File newSourceFolder) {
        if (getTest() != null) {
            getTest().moveSourceData(oldSourceFolder, newSourceFolder);
        }
    }

    public Element getErrorsElement(Document errorsDocument) {
        // Builds a Testcase element named after this case with every error appended in list order.
        Element testcase = errorsDocument.createElement("Testcase");
        testcase.setAttribute("name", getName());

        for (ErrorElement error : getErrors()) {
            error.appendTo(testcase);
        }
        return testcase;
    }

    public String getFullQualifiedName() {
        // The parent path and name are joined with a slash, e.g. "a/b" and "t" give "a/b/t"; a
        // parent with an empty path gives "/t".
        return ((TreeTestSuite) getParent()).getPath() + '/' + getName();
    }

    private Integer createType() {
        // Library cases outside the library tree get 13 (TESTCASE_IN_LIBRARY), all others 10
        // (TESTCASE); the value is cached in type.
        type = isInLibrary() && !LibrariesRoot.isInLibraryTree(this) ? TESTCASE_IN_LIBRARY : TESTCASE;
        return type;
    }
}
