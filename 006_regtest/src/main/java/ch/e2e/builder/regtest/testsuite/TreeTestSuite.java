/*
 * Keeps a test suite and its XML suite file in step while the suite is shown as a tree node. The
 * constructors load the suite through the super class, and most then restore the last run's state
 * from the errors file beside the suite file. The tree methods number the children with properties
 * at 0, the options node at 1 and the tests from 2 on. Each editing method first changes the
 * in-memory test list, then calls persist, which rebuilds the suite file from that list. Running
 * sets a flag for the length of the run and then rewrites the errors file from the test cases that
 * ran.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.regtest.model.TreePathElement;
import ch.e2e.builder.regtest.tools.RegressionTestConstants;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestResult;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.E2ETestSuiteTemplate;
import ch.e2e.test.ErrorElement;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.PropertiesHelper;
import ch.e2e.test.ResultCompare;
import ch.e2e.test.TestType;
import ch.e2e.test.Testable;
import ch.e2e.test.TypeFactory;
import ch.e2e.test.Utilities;
import ch.e2e.test.junit.TestUnit;
import ch.e2e.test.options.Option;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import junit.framework.TestResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Test suite as a tree node, stored as a suite file in its own folder; the folder name is the id.
 * Its children in the tree are its properties, its options and then its tests. Every change is
 * written to the suite file at once. The errors of the last run are kept beside the suite file in
 * testsuite.errors and read back on loading.
 */
public class TreeTestSuite extends E2ETestSuite implements TreePathElement, RegressionTestConstants {

    /**
     * Values returned by getType; isLibrary is checked first, so a library nested in another
     * library still reports LIBRARY.
     */
    public static final int TESTSUITE = 1;
    public static final int TESTSUITE_IN_LIBRARY = 2;
    public static final int LIBRARY = 5;

    /**
     * Fields are assigned only after the super constructors ran: they load the children through
     * the overridden factory methods, so no field may have an initializer.
     */
    private Object treeParent;
    /**
     * Options node handed out by getTestSuiteOptions, rebuilt whenever the suite's options map is
     * no longer the one it was built on.
     */
    private TestSuiteOptions testSuiteOptions;
    /**
     * The options map the cached node wraps, compared by identity to detect a replaced map.
     */
    private Map<TestType, OptionContainer> testSuiteOptionsMap;
    /**
     * True only while run(TestResult) is inside super.run; a finally block resets it even when the
     * run throws.
     */
    private boolean running;

    public TreeTestSuite(String name, boolean library) {
        super(name, library);
    }

    /**
     * Loads a top-level suite with no parent that is not inside a library.
     */
    public TreeTestSuite(Document document, File testSuiteFile) throws Exception {
        this(document, testSuiteFile, null, false);
    }

    /**
     * The template's tests exist once super returns, so the error list can mark them as run.
     */
    public TreeTestSuite(E2ETestSuiteTemplate template, E2ETestSuite parent, boolean inLibrary) throws Exception {
        super(template, parent, inLibrary);
        readErrorList();
    }

    public TreeTestSuite(Document document, File testSuiteFile, E2ETestSuite parent, boolean inLibrary) throws Exception {
        super(document, testSuiteFile, parent, inLibrary);
        // readErrorList finds testsuite.errors in the folder of the suite file, so the file is set
        // before the list is read.
        setTestSuiteFile(testSuiteFile);
        readErrorList();
    }

    /**
     * A new, empty suite for the container's content, named like the container; importTestSuite
     * fills it.
     */
    public TreeTestSuite(ImportTestcaseContainer testcaseContainer, File testSuiteFile, TreeTestSuite parent) throws Exception {
        super(testcaseContainer.getName(), false);
        setParent(parent);
        // A suite under a library, or under a suite already inside one, counts as being in a
        // library.
        setInLibrary(parent.isLibrary() || parent.isInLibrary());
        // Writes a file that holds only the root element carrying the container's name;
        // serializing creates the new suite folder.
        serializeTestSuiteDocument(createTestSuiteDocument(testcaseContainer.getName()), testSuiteFile);
        setTestSuiteFile(testSuiteFile);
    }

    //--------------------------- default tree methods ----------------------------------------\\
    public Object getChild(int index) {
        // Index 0 is the properties and 1 the options node; from 2 on, the tests are offset by
        // two, so getChild(3) returns the second test.
        Object result;
        if (index == 0) {
            result = getProperties();
        } else if (index == 1) {
            result = getTestSuiteOptions();
        } else {
            result = getTestcases().get(index - 2);
        }
        return result;
    }

    public int getChildCount() {
        // Properties and options are always children, so an empty suite still has two.
        return getTestcases().size() + 2;
    }

    public int getIndexOfChild(Object child) {
        int result;
        // Compared by identity, so only the exact properties object and the current options node
        // match.
        if (child == getProperties()) {
            result = 0;
        } else if (child == getTestSuiteOptions()) {
            result = 1;
        } else {
            int index = getTestcases().indexOf(child);
            // A test at list index 0 is child 2; an unknown child stays -1 instead of becoming 1.
            result = index == -1 ? -1 : index + 2;
        }
        return result;
    }

    public boolean isLeaf() {
        return false;
    }

    public int getType() {
        return isLibrary() ? LIBRARY : isInLibrary() ? TESTSUITE_IN_LIBRARY : TESTSUITE;
    }

    public Object getTreeParent() {
        // An explicitly set tree parent takes precedence over the suite parent.
        return treeParent != null ? treeParent : getParent();
    }

    public void setTreeParent(Object treeParent) {
        this.treeParent = treeParent;
    }

    public boolean isDescendant(TreePathElement element) {
        if (element != null) {
            Object parent = element.getTreeParent();
            // Walks up the element's ancestors and stops at the first parent that is not a
            // TreePathElement, null included; the element itself is never compared, so a suite is
            // not its own descendant.
            while (parent instanceof TreePathElement) {
                if (equals(parent)) {
                    return true;
                }
                parent = ((TreePathElement) parent).getTreeParent();
            }
        }
        return false;
    }

    //--------------------------- paths and folders ----------------------------------------\\
    public String getPath() {
        return createPath();
    }

    /**
     * The ids from below the root down to this suite, joined with '/'. A library starts a path of
     * its own (Library puts "libraries/" in front), so suites inside one get "lib/child".
     */
    protected String createPath() {
        // For c under b under a under the root the loop yields a/b/c; for x inside library lib it
        // yields lib/x and stops at lib, because lib is a library.
        String result = getId();
        TreeTestSuite suite = this;
        while (!suite.isLibrary() && suite.getTreeParent() instanceof TreeTestSuite
                && !(suite.getTreeParent() instanceof TestSuiteRoot)) {
            suite = (TreeTestSuite) suite.getTreeParent();
            result = suite.getId() + '/' + result;
        }
        return result;
    }

    public File getLogFolder() {
        // The log folder is the project's, the same for every suite.
        return new File(E2EBuilderProject.getProjectFolderName(), LOG_FOLDER);
    }

    public String createLibraryOutputPath() {
        // An absolute path of the form <project>/<output data folder>/<suite path>, recomputed on
        // each call, so it follows moves.
        return new File(new File(E2EBuilderProject.getProjectFolderName(), OUTPUT_DATA_FOLDER), getPath()).getAbsolutePath();
    }

    //--------------------------- loading ----------------------------------------\\
    @Override
    public TreeTestSuite createTestSuite(E2ETestSuiteTemplate template, boolean inLibrary) throws Exception {
        // A library template becomes a Library with inLibrary true whatever the argument says; any
        // other template becomes a plain tree suite.
        return template.isLibrary() ? new Library(template, this, true) : new TreeTestSuite(template, this, inLibrary);
    }

    @Override
    public Testable createTestcase(Element testcaseElement, File parentFile) throws Exception {
        // Each test case loaded from the file gets its data folders and resolved option defaults
        // here.
        return setFolders(new Testcase(testcaseElement, parentFile, this));
    }

    /**
     * The included suite is added as a tree suite instead of the bare template.
     */
    @Override
    protected void addIncludesFile(Element include, File testcaseFile) throws Exception {
        // The size before the call locates the entry super may append; if that entry is a bare
        // template, it is removed and its tree suite is appended in the same last place.
        int count = getTestcases().size();
        super.addIncludesFile(include, testcaseFile);
        if (getTestcases().size() > count && getTestcases().get(count) instanceof E2ETestSuiteTemplate) {
            E2ETestSuiteTemplate template = (E2ETestSuiteTemplate) getTestcases().get(count);
            removeInternal(template);
            addTest(createTestSuite(template, isLibrary() || isInLibrary()));
        }
    }

    /**
     * The properties set at run time (project folder, library output folder) are kept.
     */
    @Override
    public void reload() throws Exception {
        // super.reload rebuilds the properties from the file, so these run-time values are saved
        // first.
        String projectFolder = getProperties().get(PROPERTY_PROJECT_FOLDER);
        String libraryOutputFolder = getProperties().get(PROPERTY_LIBRARY_OUTPUT_DATA_FOLDER);
        super.reload();
        // The project folder is always put back, but the library output folder only when the
        // reloaded file does not define its own.
        if (projectFolder != null) {
            getProperties().put(PROPERTY_PROJECT_FOLDER, projectFolder);
        }
        if (libraryOutputFolder != null && !getProperties().containsKey(PROPERTY_LIBRARY_OUTPUT_DATA_FOLDER)) {
            getProperties().put(PROPERTY_LIBRARY_OUTPUT_DATA_FOLDER, libraryOutputFolder);
        }
        // The reload creates new test case objects, so their run flags and errors are read back
        // again.
        readErrorList();
    }

    //--------------------------- documents ----------------------------------------\\
    public Document createTestSuiteDocument(String name) {
        // The root element is library for a library and testcases otherwise; a later parse of the
        // file relies on this root.
        Document document = DomUtilities.newDocument(isLibrary() ? "library" : "testcases");
        document.getDocumentElement().setAttribute("name", name);
        return document;
    }

    public void serializeTestSuiteDocument(Document document, File testSuiteFile) throws IOException, TransformerException {
        // Creates any missing folders first, so new suite folders and the errors file can be
        // written directly.
        testSuiteFile.getParentFile().mkdirs();
        DomUtilities.serialize(testSuiteFile, document, true);
    }

    /**
     * Writes name, properties, options, includes and test cases to the suite file. Other entries
     * of the file (type declarations, targets, the log file, the include of the global settings)
     * are kept, and so are the attributes of existing includes.
     */
    public void persist() throws TransformerException, IOException, XPathExpressionException {
        // Starts from the file's current content, or from a fresh root when the file is missing,
        // so the entries not rewritten below survive.
        Document document = parseTestSuiteFile();
        Element root = document.getDocumentElement();
        root.setAttribute("name", getName());
        // Include elements are collected before the root's children are removed, since
        // findIncludeEntry searches the document as it stands; reused elements keep their
        // attributes, while new ones get a path relative to this suite's folder with forward
        // slashes.
        List<Element> includes = new ArrayList<Element>();
        for (Testable test : getTestcases()) {
            if (test instanceof TreeTestSuite) {
                Element include = findIncludeEntry((TreeTestSuite) test, document);
                if (include == null) {
                    include = document.createElement("include");
                    include.setAttribute("file", FileUtilities.getRelativePath(((TreeTestSuite) test).getTestSuiteFile(),
                            getTestSuiteFile().getParentFile()).replace('\\', '/'));
                }
                includes.add(include);
            }
        }
        // children returns a snapshot list; removing nodes while walking the live NodeList would
        // skip siblings.
        for (Node child : children(root)) {
            // Because && binds tighter than ||, the global settings check applies only to include
            // elements; every non-element node (text, comments) is dropped too.
            String name = child.getNodeName();
            // the include of the global settings is no suite and stays
            if (name.equals("property") || name.equals("testcase") || name.equals("task")
                    || name.equals("include") && !resolveInclude((Element) child).getName().equals(GLOBAL_SETTINGS_FILE_NAME)
                    || name.equalsIgnoreCase("options") || name.equalsIgnoreCase("globaloptions")
                    || name.equalsIgnoreCase("globaltestoptions") || !(child instanceof Element)) {
                root.removeChild(child);
            }
        }
        // Run-time keys are left out, except that a library writes them when their value is the
        // literal ${output.folder}.
        for (String key : getProperties().keySet()) {
            if (!key.equals(PROPERTY_PROJECT_FOLDER) && !key.equals(PROPERTY_LIBRARY_OUTPUT_DATA_FOLDER)
                    || isLibrary() && "${output.folder}".equals(getProperties().get(key))) {
                Element property = document.createElement("property");
                property.setAttribute("name", key);
                property.setAttribute("value", getProperties().get(key));
                root.appendChild(property);
            }
        }
        for (OptionContainer options : getOptions().values()) {
            root.appendChild(options.optionsToXml(true, document));
        }
        // The includes were collected in test order, so this running index gives each suite its
        // own entry; tests that are neither tree suites nor test cases are not written.
        int includeIndex = 0;
        for (Testable test : getTestcases()) {
            if (test instanceof TreeTestSuite) {
                root.appendChild(includes.get(includeIndex++));
            } else if (test instanceof Testcase) {
                root.appendChild(((Testcase) test).toXml(document));
            }
        }
        // New entries are appended after the kept entries, so kept declarations stay at the top of
        // the rewritten file.
        serializeTestSuiteDocument(document, getTestSuiteFile());
    }

    /**
     * Replaces the entry of the test case that was named oldName; of several entries so named,
     * the one at the test case's place among the test cases so named.
     */
    public void persist(Testcase testcase, String oldName) {
        try {
            Document document = parseTestSuiteFile();
            // Counts earlier test cases still named oldName: for [A, B, A] with the third being
            // renamed from A, sameName is 1, so the second A entry is replaced; a test case absent
            // from the list gives an empty sublist and 0.
            int sameName = 0;
            for (Testable test : getTestcases().subList(0, Math.max(0, getTestcases().indexOf(testcase)))) {
                sameName += test instanceof Testcase && oldName.equals(test.getName()) ? 1 : 0;
            }
            Element old = findTestcaseEntry(oldName, sameName, document);
            Element entry = testcase.toXml(document);
            if (old != null) {
                old.getParentNode().replaceChild(entry, old);
            } else {
                // Without a matching entry, the new one is appended to the root.
                document.getDocumentElement().appendChild(entry);
            }
            serializeTestSuiteDocument(document, getTestSuiteFile());
        } catch (Exception e) {
            // Wrapped unchecked, since callers of this method declare no exceptions.
            throw new IllegalStateException(e);
        }
    }

    public void persistOptions(OptionContainer options) throws Exception {
        // Rewrites the whole file, which writes every options container of the suite.
        persist();
    }

    public void removeOptions(OptionContainer options) throws Exception {
        getTestSuiteOptions().remove(options);
        persist();
    }

    /**
     * The include entry of the suite, found by the id (folder name) of the included file.
     */
    protected Element findIncludeEntry(TreeTestSuite test, Document testSuiteDocument) throws XPathExpressionException {
        // Matches on the folder name of the resolved include file; there is no break, so with
        // several matches the last one is returned.
        Element result = null;
        for (Element include : includeEntries(testSuiteDocument)) {
            if (resolveInclude(include).getParentFile().getName().equals(test.getId())) {
                result = include;
            }
        }
        return result;
    }

    protected Element findIncludeEntry(File testSuiteFile, Document testSuiteDocument) throws XPathExpressionException {
        Element result = null;
        for (Element include : includeEntries(testSuiteDocument)) {
            // Compares the resolved include with the absolute form of the given file; as above,
            // the last match wins.
            if (resolveInclude(include).equals(new File(FileUtilities.getAbsolutePath(testSuiteFile)))) {
                result = include;
            }
        }
        return result;
    }

    //--------------------------- editing ----------------------------------------\\
    public void insertTestcase(Testcase testcase, int index) throws Exception {
        // Folders are set before the test case is added, and the file is rewritten once it is in
        // the list.
        addTest(setFolders(testcase), index);
        persist();
    }

    /**
     * Adds a test case that runs the trace test case: its files go to the source folder of this
     * suite, its recorded result to the reference folder (kept unless overrideReferenceData).
     */
    public void importTestcase(TraceTestcase traceTestcase, int index, boolean overrideReferenceData) throws Exception {
        File project = new File(E2EBuilderProject.getProjectFolderName());
        // The template's full name is the folder below the source home that takes the copied
        // files.
        String operation = traceTestcase.getTemplate().getFullQualifiedName();
        String name = traceTestcase.getTestName();
        File sourceHome = new File(new File(project, SOURCE_DATA_FOLDER), getPath());
        File operationHome = new File(sourceHome, operation);
        FileUtilities.copyFile(new File(traceTestcase.getHome(), "template.xml"), new File(operationHome, "template.xml"), true);
        for (File file : traceTestcase.getHome().listFiles()) {
            // Files of the form <trace name>.<ext> are renamed to <test name>.<ext>: trace t1 and
            // test name login turn t1.xml into login.xml.
            if (file.isFile() && file.getName().startsWith(traceTestcase.getName() + '.')) {
                FileUtilities.copyFile(file, new File(operationHome, name + file.getName().substring(traceTestcase.getName().length())), true);
            }
        }
        File reference = new File(new File(project, REFERENCE_DATA_FOLDER), getPath() + '/' + operation + '/' + name);
        // Existing reference data under <reference folder>/<path>/<operation>/<name> is kept
        // unless overriding is asked for.
        if (overrideReferenceData || !reference.exists()) {
            traceTestcase.copyReferenceData(getPath());
        }

        // A TestcaseTest pointed at the copied files through the three run.testcase.test options.
        TestType type = TypeFactory.getInstance().getType("TestcaseTest");
        E2ETest test = (E2ETest) type.newInstance();
        test.setOption("run.testcase.test.testcase.home", sourceHome.getAbsolutePath());
        test.setOption("run.testcase.test.operation", operation);
        test.setOption("run.testcase.test.testcase", name);
        Testcase testcase = new Testcase(name, test, this);
        testcase.setName(name);
        E2ETestResult result = new E2ETestResult();
        test.setResult(result);
        // A single compare of the test's recommended type, whose options are merged from the
        // suite's inherited options for that type before the test prepares it.
        TestType compareType = TypeFactory.getInstance().getType(test.getRecommendedCompareType());
        ResultCompare compare = (ResultCompare) compareType.newInstance();
        Utilities.mergeOptions(getInheritedOptions(compareType, true), compare);
        test.prepareCompareType(compare);
        result.setResultCompares(Arrays.asList(compare), testcase);
        insertTestcase(testcase, index);
    }

    public void removeTestcase(Testcase test) {
        // Removed from the list, then from the errors file, then the suite file is rewritten;
        // failures come back as IllegalStateException.
        removeInternal(test);
        removeFromErrorList(test);
        persistChange();
    }

    public void deleteTestcase(Testcase test) {
        // The test case leaves the suite before its data is removed.
        removeTestcase(test);
        test.removeData();
    }

    public void move(Testable test, int index) {
        moveInternal(test, index);
        persistChange();
    }

    public void sort() throws TransformerException, IOException, XPathExpressionException {
        // Rewriting after sorting makes the file order follow the names.
        sortByName();
        persist();
    }

    /**
     * Creates the folder and file of a new suite named name and inserts it at the index.
     */
    public TreeTestSuite createNewTestsuite(String name, int index) throws Exception {
        // The folder name is made unique but the folder itself is not created; serializing the
        // document creates it.
        File testSuiteFile = new File(createSuiteFolder(name), TESTSUITE_FILE_NAME);
        TreeTestSuite result = createNewTestSuite(name);
        serializeTestSuiteDocument(result.createTestSuiteDocument(name), testSuiteFile);
        // persist builds the new include path from the child's suite file, so the file is set
        // before the suite is inserted.
        result.setTestSuiteFile(testSuiteFile);
        insertTestSuite(result, index);
        return result;
    }

    protected TreeTestSuite createNewTestSuite(String name) {
        // Always a plain tree suite that takes its parent and library status from this suite.
        TreeTestSuite result = new TreeTestSuite(name, false);
        result.setParent(this);
        result.setInLibrary(isLibrary() || isInLibrary());
        return result;
    }

    protected TreeTestSuite createTestSuite(ImportTestcaseContainer testcaseContainer, File testSuiteFile) throws Exception {
        return new TreeTestSuite(testcaseContainer, testSuiteFile, this);
    }

    public void insertTestSuite(TreeTestSuite testSuite, int index) throws Exception {
        // Adding is followed by persist, which writes the new include entry.
        addTest(testSuite, index);
        persist();
    }

    public void removeTestSuite(TreeTestSuite test) {
        // Only the include entry goes; the suite's folder and files are left.
        removeInternal(test);
        persistChange();
    }

    /**
     * Removes the suite with its folder and the data of its test cases; an included library loses
     * only its include.
     */
    public void deleteTestSuite(TreeTestSuite test) {
        // For a non-library suite, the data of every nested test case goes first, then the
        // include, then the whole folder; a library keeps its data and folder.
        if (!test.isLibrary()) {
            test.removeData();
        }
        removeTestSuite(test);
        if (!test.isLibrary()) {
            FileUtilities.silentDeleteDirectory(test.getTestSuiteFile().getParentFile());
        }
    }

    /**
     * Imports the container as a new suite: sub-containers become child suites, executed trace
     * test cases become test cases.
     */
    public TreeTestSuite importTestSuite(ImportTestcaseContainer testcaseContainer, int index, boolean overrideReferenceData) throws Exception {
        File testSuiteFile = new File(createSuiteFolder(testcaseContainer.getName()), TESTSUITE_FILE_NAME);
        // The new suite is inserted, and so included and written, before children are imported
        // into it.
        TreeTestSuite result = createTestSuite(testcaseContainer, testSuiteFile);
        insertTestSuite(result, index);
        for (Object child : testcaseContainer.getChildCollection()) {
            // Only sub-containers with executed test cases and trace test cases that ran are
            // imported, each appended at the end; nested containers recurse.
            if (child instanceof ImportTestcaseContainer && ((ImportTestcaseContainer) child).hasExecutedTestcases()) {
                result.importTestSuite((ImportTestcaseContainer) child, result.getTestcases().size(), overrideReferenceData);
            } else if (child instanceof TraceTestcase && ((TraceTestcase) child).isRun()) {
                result.importTestcase((TraceTestcase) child, result.getTestcases().size(), overrideReferenceData);
            }
        }
        return result;
    }

    /**
     * Renames the suite; the id (folder) stays, so includes and data paths stay valid.
     *
     * @return false if the suite file could not be written
     */
    public boolean rename(String name) {
        String oldName = getName();
        // The name is set first because persist writes getName(); if writing fails, the old name
        // is restored and false is returned.
        setName(name);
        try {
            persist();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            setName(oldName);
            return false;
        }
    }

    public TestSuiteOptions getTestSuiteOptions() {
        // initialize() of a reload replaces the options map, the node follows it
        if (testSuiteOptions == null || testSuiteOptionsMap != getOptions()) {
            testSuiteOptionsMap = getOptions();
            testSuiteOptions = new TestSuiteOptions(this, testSuiteOptionsMap);
        }
        return testSuiteOptions;
    }

    //--------------------------- running ----------------------------------------\\
    /**
     * Runs the suite in a test unit, with the start and finish events around the run.
     */
    public void run() {
        // Only this suite is in the unit.
        TestUnit testUnit = new TestUnit();
        testUnit.addTest(this);
        new JUnitTest().doTest(testUnit);
    }

    /**
     * The error list is written once after the run instead of after every test case.
     */
    @Override
    public void run(TestResult result) {
        // The flag is reset in finally, but the error list is written only when super.run returns
        // normally.
        running = true;
        try {
            super.run(result);
        } finally {
            running = false;
        }
        writeErrorList();
    }

    public boolean isRunning() {
        return running;
    }

    public void addToErrorList(Testcase testcase) {
        // An existing entry of the same name is removed and the new one appended, so the entry
        // moves to the end; the file is written at once.
        Document document = readErrorDocument();
        Element entry = findErrorEntry(testcase.getName(), document);
        if (entry != null) {
            document.getDocumentElement().removeChild(entry);
        }
        document.getDocumentElement().appendChild(testcase.getErrorsElement(document));
        writeErrorDocument(document);
    }

    public void removeFromErrorList(Testcase testcase) {
        // The file is written only when an entry was found, so a missing errors file is not
        // created here.
        Document document = readErrorDocument();
        Element entry = findErrorEntry(testcase.getName(), document);
        if (entry != null) {
            document.getDocumentElement().removeChild(entry);
            writeErrorDocument(document);
        }
    }

    public void renameErrorListEntry(String newName, String oldName) {
        // Only the name attribute changes; the recorded errors stay.
        Document document = readErrorDocument();
        Element entry = findErrorEntry(oldName, document);
        if (entry != null) {
            entry.setAttribute("name", newName);
            writeErrorDocument(document);
        }
    }

    //--------------------------- internals ----------------------------------------\\
    /**
     * Hands the test case its reference and output folders, below this suite's path in the
     * module's folders of the project. Defaults that name other options, such as
     * <folder>/${run.testcase.test.operation}/${key.option.test.name}, become values, as the
     * preferences dialog makes them on OK, so that runs, removing and accepting find the folders.
     */
    private Testcase setFolders(Testcase testcase) {
        // Reference and output folders mirror the suite path below the project's reference and
        // output data folders.
        File project = new File(E2EBuilderProject.getProjectFolderName());
        testcase.setReferenceFolder(new File(new File(project, REFERENCE_DATA_FOLDER), getPath()));
        testcase.setTestFolder(new File(new File(project, OUTPUT_DATA_FOLDER), getPath()));
        // A test case without a test gets only its folders.
        if (testcase.getTest() == null) {
            return testcase;
        }
        List<OptionContainer> containers = new ArrayList<OptionContainer>();
        containers.add(testcase.getTest());
        if (testcase.getResult() != null) {
            containers.addAll(testcase.getResult().getResultCompares());
        }
        // Raw values and defaults by key, the test's before its compares', with the first key seen
        // taking precedence; the test name is seeded first so it cannot be overridden.
        Map<String, String> values = new HashMap<String, String>();
        values.put(E2ETest.KEY_OPTION_TEST_NAME, testcase.getName());
        for (OptionContainer container : containers) {
            for (Option<?> option : container.getOptions().values()) {
                Object value = option.getValue() == null ? option.getDefaultValue() : option.getValue();
                if (value != null && !values.containsKey(option.getKey())) {
                    values.put(option.getKey(), value.toString());
                }
            }
        }
        for (OptionContainer container : containers) {
            for (Option option : container.getOptions().values()) {
                // Only options with no value but a default are resolved; options that already have
                // a value keep it.
                if (option.getValue() == null && option.getDefaultValue() != null) {
                    // a default may name an option whose own default names others (the compare's test folder)
                    String value = StringTools.replaceProperties(StringTools.replaceProperties(option.getDefaultValue().toString(), values), values);
                    // The value is set only when substitution changed it and no ${ is left, and it
                    // is set without notification.
                    if (!value.equals(option.getDefaultValue().toString()) && !value.contains("${")) {
                        option.setValueWithoutNotification(option.createValue(value));
                    }
                }
            }
        }
        return testcase;
    }

    private void removeData() {
        // Recurses into nested suites but skips libraries, so an included library keeps its data.
        for (Testable test : getTestcases()) {
            if (test instanceof Testcase) {
                ((Testcase) test).removeData();
            } else if (test instanceof TreeTestSuite && !((TreeTestSuite) test).isLibrary()) {
                ((TreeTestSuite) test).removeData();
            }
        }
    }

    /**
     * Lets editing methods without throws clauses rewrite the file, wrapping failures unchecked.
     */
    private void persistChange() {
        try {
            persist();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A folder beside the suite file named after the name (letters, digits, '.', '-' and '_'),
     * with a number appended while that folder exists.
     */
    private File createSuiteFolder(String name) {
        // Every character outside letters, digits, '.', '-' and '_' becomes '_': My Suite! turns
        // into My_Suite_, then My_Suite_1, My_Suite_2 and so on while the folder exists.
        String id = name.replaceAll("[^A-Za-z0-9._-]", "_");
        File folder = new File(getTestSuiteFile().getParentFile(), id);
        for (int i = 1; folder.exists(); i++) {
            folder = new File(getTestSuiteFile().getParentFile(), id + i);
        }
        return folder;
    }

    private Document parseTestSuiteFile() throws IOException {
        // A missing file yields a fresh root carrying the suite's current name.
        return getTestSuiteFile().exists() ? parse(getTestSuiteFile()) : createTestSuiteDocument(getName());
    }

    private static Document parse(File file) throws IOException {
        try {
            return DomUtilities.parse(file, false, false);
        } catch (ParserConfigurationException | SAXException e) {
            // Parser failures surface as IOException with the file name in the message.
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private File resolveInclude(Element include) {
        // Property placeholders in the file attribute are resolved with this suite's properties
        // including inherited ones, and the path is taken relative to this suite's folder.
        String file = PropertiesHelper.replaceProperties(include.getAttribute("file"), getPropertiesWithInherited());
        return createTestsuiteFile(file.replace('\\', '/'), getTestSuiteFile().getParentFile());
    }

    private List<Element> includeEntries(Document document) {
        List<Element> result = new ArrayList<Element>();
        for (Node child : children(document.getDocumentElement())) {
            // Only direct children of the root are searched.
            if (child.getNodeName().equals("include")) {
                result.add((Element) child);
            }
        }
        return result;
    }

    private Element findTestcaseEntry(String name, int skip, Document document) {
        for (Node child : children(document.getDocumentElement())) {
            if ((child.getNodeName().equals("testcase") || child.getNodeName().equals("task"))
                    && name.equals(((Element) child).getAttribute("name")) && skip-- == 0) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * A snapshot copy, so callers may remove nodes while iterating.
     */
    private static List<Node> children(Node node) {
        List<Node> result = new ArrayList<Node>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            result.add(children.item(i));
        }
        return result;
    }

    private File getErrorsFile() {
        return new File(getTestSuiteFile().getParentFile(), ERRORS_FILE_NAME);
    }

    private Document readErrorDocument() {
        try {
            // A missing file gives an empty Errors root; read failures are wrapped unchecked.
            return getErrorsFile().exists() ? parse(getErrorsFile()) : DomUtilities.newDocument("Errors");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeErrorDocument(Document document) {
        try {
            serializeTestSuiteDocument(document, getErrorsFile());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Element findErrorEntry(String name, Document document) {
        for (Node child : children(document.getDocumentElement())) {
            // The first element with that name attribute, whatever its tag.
            if (child instanceof Element && name.equals(((Element) child).getAttribute("name"))) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Writes the errors of every test case of this suite that has run.
     */
    private void writeErrorList() {
        // Built from scratch, so entries of removed test cases or ones not run are dropped; only
        // test cases directly in this suite are written.
        Document document = DomUtilities.newDocument("Errors");
        for (Testable test : getTestcases()) {
            if (test instanceof Testcase && ((Testcase) test).isRun()) {
                document.getDocumentElement().appendChild(((Testcase) test).getErrorsElement(document));
            }
        }
        writeErrorDocument(document);
    }

    /**
     * Marks the test cases named in the error list as run and gives them their errors back.
     */
    private void readErrorList() {
        // Entries that name no test, or a test that is not a test case, are ignored.
        if (getErrorsFile().exists()) {
            Document document = readErrorDocument();
            for (Node entry : children(document.getDocumentElement())) {
                if (entry instanceof Element && getTest(((Element) entry).getAttribute("name")) instanceof Testcase) {
                    Testcase testcase = (Testcase) getTest(((Element) entry).getAttribute("name"));
                    testcase.setRun(true);
                    // Errors are cleared first so repeated reads, as after a reload, do not
                    // duplicate them.
                    testcase.getErrors().clear();
                    for (Node error : children(entry)) {
                        if (error instanceof Element) {
                            testcase.getErrors().add(new ErrorElement((Element) error));
                        }
                    }
                }
            }
        }
    }
}
