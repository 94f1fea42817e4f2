/*
 * Base for a JUnit test case built on XMLUnit's XMLTestCase: subclasses supply the test body
 * through doTest, and an optional E2ETestResult then checks the output. A test is set up from an
 * XML element, where initialize reads its sources and options and builds the result from the
 * results or compare element. Options live in lazily created maps. Before each run or data
 * operation, the run properties are rebuilt from the owner plus this test's own properties. During
 * a run the test listens to its own JUnit result, turning callbacks into events and recorded
 * errors.
 */
package ch.e2e.test;

import ch.e2e.event.EventController;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

import org.custommonkey.xmlunit.XMLTestCase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class E2ETest extends XMLTestCase implements OptionContainer, TestListener {
    public static final String KEY_OPTION_TEST_NAME = "key.option.test.name";

    private TestType type;
    /**
     * Sources grouped by their name attribute, in the order they were read; getSource returns the
     * last one of a group.
     */
    private HashMap<String, ArrayList<E2ETestSource>> sources = new HashMap<String, ArrayList<E2ETestSource>>();
    /**
     * Errors collected from JUnit errors and failures during a run; each one has this test set as
     * its owner.
     */
    private ArrayList<ErrorElement> errors = new ArrayList<ErrorElement>();
    private Map<String, String> properties = new HashMap<String, String>();
    private TestLogfile logfile;
    private E2ETestResult result;
    private StringOption nameOption;
    private Testable owner;
    private HashMap<String, Option> advancedOptions;
    private HashMap<String, Option> options;
    private File referenceFolder;
    private File sourceFolder;
    private File testFolder;
    /**
     * Rebuilt before each run and before each remove, move and clear operation, so it holds the
     * owner's current properties overlaid with this test's own.
     */
    private Map<String, String> runProperties = new HashMap<String, String>(); // properties used at runtime

    /**
     * Set only while run is executing and reset to null afterwards, so getTestResult returns null
     * outside a run.
     */
    private junit.framework.TestResult testResult;

    protected E2ETest() {
        // JUnit's TestCase runs the method named by the test name, so passing executeTest makes
        // every run go through executeTest.
        super("executeTest");

        // The name option is registered before createOptions, so options added by an overriding
        // createOptions go into a map that already holds it.
        StringOption name = new StringOption("Name", KEY_OPTION_TEST_NAME, -100);
        setName(name);
        createOptions();
    }

    public void setName(StringOption nameOption) {
        this.nameOption = nameOption;
        // Registers under a fixed key, so setting a new name option replaces the earlier one in
        // the options map.
        addOption(KEY_OPTION_TEST_NAME, nameOption);
    }

    @Override
    public StringOption getNameOption() {
        return nameOption;
    }


    public void rename(String newName) {
        nameOption.setValue(newName);
    }

    @Override
    public String toString() {
        String type;
        String result;
        String name;

        // For a type named Compare and a name option whose value is empty and whose default is
        // Test1, this builds <Compare>Test1. Without a type the brackets stay empty, and without a
        // name option only the bracketed type is returned.
        type = '<' + (this.type == null ? "" : this.type.getName()) + '>';
        if (nameOption == null) {
            name = null;
        } else if (nameOption.getValue() == null || nameOption.getValue().length() == 0) {
            name = nameOption.getDefaultValue();
        } else {
            name = nameOption.getValue();
        }
        result = type + (name == null ? "" : name);
        return result;
    }

    public void executeTest() throws Exception {
        // The subclass does its work first and only then does the result, if any, compare the
        // output, so an exception from doTest skips the comparison.
        doTest();
        if (result != null) {
            result.doTest(this);
        }
    }

    public Map<String, String> getRunProperties() {
        return runProperties;
    }

    @Override
    public void mergeOptions(Element node, Map<String, String> inheritedProperties) {
        // Reads source and option elements anywhere beneath node without looking for an options or
        // sources wrapper, and adds the sources to the existing groups without calling
        // initializeSources.
        readSources(node.getElementsByTagName("source"), false);
        Utilities.readOptions(node.getElementsByTagName("option"), false, this);
    }

    @Override
    public Testable getOwner() {
        return owner;
    }

    @Override
    public void setOwner(Testable owner) {
        this.owner = owner;
        // Takes the map returned by the owner's getProperties as this test's own properties,
        // replacing the previous map.
        setProperties(owner.getProperties());
    }

    public E2ETestSource getSource(String key) {
        E2ETestSource result;
        ArrayList<E2ETestSource> list;

        result = null;
        list = sources.get(key);
        if (list != null) {
            // When several sources share a name, the most recently read one wins; an unknown name
            // gives null.
            result = list.get(list.size() - 1);
        }
        return result;
    }

    public ArrayList<E2ETestSource> getSources(String key) {
        return sources.get(key);
    }

    public void addError(Throwable cause) {
        addError(new ErrorElement(cause));
    }

    public void addError(ErrorElement error) {
        // The owner is set before the error is stored, so every recorded error refers back to this
        // test.
        error.setOwner(this);
        errors.add(error);
    }

    public ArrayList<ErrorElement> getErrors() {
        return errors;
    }

    public boolean isRecommendedCompareType(TestType testType) {
        // Compares type names ignoring case, so a type named XML matches a recommendation of xml.
        return testType.getName().equalsIgnoreCase(getRecommendedCompareType());
    }

    public void setOption(String name, String value) {
        Option option;

        option = getOption(name);
        // The option converts the text into its own value type through createValue before the
        // value is stored.
        option.setValue(option.createValue(value));
    }

    @Override
    public final HashMap<String, Option> getAdvancedOptions() {
        // Created on first access, and again after setAdvancedOptions(null), so this getter never
        // returns null.
        if (advancedOptions == null) {
            advancedOptions = new HashMap<String, Option>();
        }
        return advancedOptions;
    }

    @Override
    public void setAdvancedOptions(HashMap<String, Option> advancedOptions) {
        this.advancedOptions = advancedOptions;
    }

    @Override
    public final HashMap<String, Option> getOptions() {
        if (options == null) {
            options = new HashMap<String, Option>();
        }
        return options;
    }

    @Override
    public void setOptions(HashMap<String, Option> options) {
        this.options = options;
    }

    public final void addOption(String name, Option option) {
        getOptions().put(name, option);
    }

    public final Option getOption(String name) {
        return getOptions().get(name);
    }

    public final Object getOptionValue(String name) {
        // The lookup is delegated to Utilities together with runProperties, so the result depends
        // on the properties collected by the last run or data operation.
        return Utilities.getOptionValue(name, this, runProperties);
    }

    public abstract void doTest() throws Exception;
    public abstract String getRecommendedCompareType();

    public final void removeData() {
        // Because putAll runs after collecting, a key present in both maps takes this test's own
        // value over the owner's.
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        // Source data is removed before output and reference data.
        removeSourceData();
        removeOutputData();
        removeReferenceData();
    }

    public final void removeReferenceAndSource() {
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        removeReferenceData();
        removeSourceData();
    }

    private void removeReferenceData() {
        if (result != null) {
            result.removeReferenceData(runProperties);
        }
    }

    public void removeSourceData() {}

    public final void removeOutput() {
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        removeOutputData();
    }

    public void removeOutputData() {}

    public void initialize(Element testCase) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        // Sources must be read first. The result is then created from the results or compare
        // element, and prepareCompareTypes works on that result's compares, so this order is
        // required.
        readSources(testCase);
        setResult(createTestResult(testCase));
        prepareCompareTypes();
    }

    protected void initializeSources() {
    }

    public void prepareCompareTypes() {
        if (result != null) {
            // Each compare of the result is handed to the prepareCompareType hook, which does
            // nothing unless a subclass overrides it.
            for (ResultCompare resultCompare : result.getResultCompares()) {
                prepareCompareType(resultCompare);
            }
        }
    }

    public void prepareCompareType(ResultCompare resultCompare) {}

    public File getSourceFolder() {
        return sourceFolder;
    }

    public void setSourceFolder(File sourceFolder) {
        this.sourceFolder = sourceFolder;
    }

    public final void moveSourceData(File oldSourceFolder, File newSourceFolder) {
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        moveSources(oldSourceFolder, newSourceFolder);
    }

    protected void moveSources(File oldSourceFolder, File newSourceFolder) {
    }

    public File getReferenceFolder() {
        return referenceFolder;
    }

    public void setReferenceFolder(File referenceFolder) {
        this.referenceFolder = referenceFolder;
    }

    public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder) {
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        // The result moves its reference data first, and the stored folder is updated only when
        // that call returns normally.
        result.moveReferenceData(oldReferenceFolder, newReferenceFolder, runProperties);
        referenceFolder = newReferenceFolder;
    }

    public final void changeOutputFolder(File oldSourceFolder, File newSourceFolder) {
        // Unlike the other folder operations, this one does not rebuild runProperties before
        // calling the hook.
        resetOutputFolder(oldSourceFolder, newSourceFolder);
    }

    protected void resetOutputFolder(File oldOutputFolder, File newOutputFolder) {
    }

    public File getTestFolder() {
        return testFolder;
    }

    public void setTestFolder(File testFolder) {
        this.testFolder = testFolder;
    }

    @Override
    public OptionContainer clone() throws CloneNotSupportedException {
        // When super.clone is Object's implementation it returns a field-by-field copy, so the
        // clone shares this test's maps and lists.
        return (OptionContainer) super.clone();
    }

    protected void createOptions() {
    }
    
    /**
     * JUnit calls setUp before executeTest and tearDown after it; both are final, so subclasses
     * customise them only through doSetup and doTearDown.
     */
    @Override
    protected final void setUp() {
        doSetup();
    }

    protected void doSetup() {
    }

    @Override
    protected final void tearDown() {
        doTearDown();
    }

    protected void doTearDown() {
    }

    public void clear() {
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        // Each error gets its own clear call before the list is emptied, and the result then
        // clears its data using the freshly rebuilt run properties.
        for (ErrorElement error : errors) {
            error.clear();
        }
        errors.clear();
        if (result != null) {
            result.clear(runProperties);
        }
    }

    public void cleanOut() {
        // Every source is cleaned out and its list emptied, but the name keys stay in the map with
        // empty lists.
        for (ArrayList<E2ETestSource> sourceList : sources.values()) {
            for (E2ETestSource source : sourceList) {
                source.cleanOut();
            }
            sourceList.clear();
        }
        for (ErrorElement error : errors) {
            error.clear();
        }
        // Each map is checked for null because setProperties, setOptions and setAdvancedOptions
        // can store null.
        if (properties != null) {
            properties.clear();
        }
        if (options != null) {
            options.clear();
        }
        if (advancedOptions != null) {
            advancedOptions.clear();
        }
        if (runProperties != null) {
            runProperties.clear();
        }
    }

    @Override
    public void run(junit.framework.TestResult result) {
        // The parameter shadows the result field, so the E2ETestResult has to be reached as
        // this.result.
        testResult = result;
        runProperties = Utilities.collectProperties(getOwner());
        runProperties.putAll(properties);
        // Errors and result data left from an earlier run are discarded before the new run starts.
        errors.clear();
        if (this.result != null) {
            this.result.clear(runProperties);
        }
        // This test and its logfile are registered as listeners only for the duration of super.run
        // and are removed again afterwards.
        result.addListener(this);
        if (logfile != null) {
            result.addListener(logfile);
        }
        super.run(result);
        if (logfile != null) {
            result.removeListener(logfile);
        }
        result.removeListener(this);
        testResult = null;
    }

    @Override
    public TestType getType() {
        return type;
    }

    @Override
    public void setType(TestType type) {
        this.type = type;
    }

    public void readSources(org.w3c.dom.Element node) {
        NodeList optionNodes;

        optionNodes = node.getElementsByTagName("options");
        // An options wrapper is preferred, with sources as the fallback. Both are searched
        // anywhere below node and ignored unless exactly one is found.
        if (optionNodes == null || optionNodes.getLength() == 0) {
            optionNodes = node.getElementsByTagName("sources");
        }
        if (optionNodes != null && optionNodes.getLength() == 1) {
            NodeList list = ((Element) optionNodes.item(0)).getElementsByTagName("source");

            if (list != null && list.getLength() > 0) {
                // initializeSources runs only when at least one source was read, while options are
                // read from the wrapper even when it holds no source.
                readSources(list, false);
                initializeSources();
            }
            Utilities.readOptions(((Element) optionNodes.item(0)).getElementsByTagName("option"), false, this);
        }
    }

    public void readSources(org.w3c.dom.NodeList nodes, boolean inherited) {
        org.w3c.dom.Element node;
        ArrayList<E2ETestSource> sourceList;
        int mx;
        int sourceIndex;
        String type;

        mx = nodes.getLength();
        for (sourceIndex = 0; sourceIndex < mx; sourceIndex++) {
            node = (org.w3c.dom.Element) nodes.item(sourceIndex);
            // Sources are grouped by their name attribute: a group is created the first time a
            // name appears, and later sources are appended in document order.
            type = node.getAttribute("name");
            sourceList = sources.get(type);
            if (sourceList == null) {
                sourceList = new ArrayList<E2ETestSource>();
                sources.put(type, sourceList);
            }
            sourceList.add(new E2ETestSource(node));
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void deleteLogfile() {
        if (logfile != null) {
            logfile.delete();
        }
    }

    public TestLogfile getLogfile() {
        return logfile;
    }

    public void setLogfile(TestLogfile logfile) {
        this.logfile = logfile;
    }

    public void log(String message) {
        if (logfile != null) {
            logfile.printMessage(message);
        }
    }

    public void setResult(E2ETestResult result) {
        this.result = result;
    }

    public E2ETestResult getResult() {
        return result;
    }

    public junit.framework.TestResult getTestResult() {
        return testResult;
    }

    @Override
    public Element optionsToXml(boolean typeAttribute, Document document) {
        Element node;

        node = document.createElement("options");
        if (typeAttribute) {
            // When typeAttribute is true, a type must have been set.
            node.setAttribute("type", getType().getName());
        }
        for (Option option : getOptions().values()) {
            // Inherited options and options without a value are left out, so only values set on
            // this test are written.
            if (!option.isInherited() && option.getValue() != null) {
                option.toXml(node);
            }
        }
        return node;
    }

    @Override
    public void addError(Test test, Throwable t) {
        // The event is fired before the throwable is recorded through addError(Throwable), which
        // wraps it in an ErrorElement owned by this test.
        EventController.fire(new TestErrorEvent(this, test, t));
        addError(t);
    }

    @Override
    public void addFailure(Test test, AssertionFailedError t) {
        EventController.fire(new TestFailureEvent(this, test, t));
        // Failures go into the same error list as errors, since AssertionFailedError is a
        // Throwable.
        addError(t);
    }

    @Override
    public void endTest(Test test) {
        EventController.fire(new TestEndEvent(this, test));
    }

    @Override
    public void startTest(Test test) {
        EventController.fire(new TestStartEvent(this, test));
    }

    protected E2ETestResult createTestResult(org.w3c.dom.Element node) throws IllegalAccessException,
            InstantiationException, ClassNotFoundException {
        E2ETestResult result;
        NodeList list;

        result = null;
        list = node.getElementsByTagName("results");
        // A results element is preferred and compare is consulted only when none exists; anything
        // other than exactly one match leaves the test without a result.
        if (list == null || list.getLength() == 0) {
            // fall back to the "compare" element
            list = node.getElementsByTagName("compare");
        }
        if (list != null && list.getLength() == 1) {
            result = new E2ETestResult((Element) list.item(0), getOwner());
        }
        return result;
    }

    public void doCancel() {
    }
    
    public final void cancel() {
        // The subclass cancels its own work before the result is told to cancel.
        doCancel();
        if (result != null) {
            result.doCancel();
        }
    }

    public int testCount() {
        return 1;
    }
}
