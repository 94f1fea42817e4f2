/*
 * Compares XML through the options filled by createOptions: the test file, reference file, compare
 * type and preprocessor, plus ignored elements and attributes and parser switches.
 * readCompareElements, run by init and setGlobalTestOptions, reads the compareType attribute and
 * the test and reference children, and appendOptions writes the same form back. doTest resolves
 * the options with the test's run properties, parses both sides, optionally through the
 * preprocessor, diffs them and asserts on the collected details. getTestResult renders both sides
 * as text for display, and the reference methods delete, move or overwrite the reference files.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.options.BooleanOption;
import ch.e2e.test.options.CompareFileOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.PreprocessorOption;
import ch.e2e.test.options.StringListOption;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import junit.framework.Assert;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compares a test XML file with its reference (or every file of a test directory with the file of
 * the same path in the reference directory). The compare type "equal" requires identical
 * documents, "not equal" requires a difference.
 *
 * <p>XML form: <code>&lt;xmlCompare name="..." compareType="equal|notequal"&gt;&lt;test file="..."/&gt;
 * &lt;reference file="..."/&gt;&lt;option name="..." value="..."/&gt;...&lt;/xmlCompare&gt;</code>;
 * <code>dir</code> instead of <code>file</code> compares directories.</p>
 */
public class XMLCompare extends ResultCompare {
    public static final String KEY_TEST_FILE = "xml.compare.test.file";
    public static final String KEY_REFERENCE_FILE = "xml.compare.reference.file";
    public static final String KEY_COMPARE_TYPE = "xml.compare.type";
    public static final String KEY_PREPROCESSOR = "xml.compare.preprocessor";
    /** The advanced options dialog looks this key up literally. */
    public static final String KEY_IGNORED_ELEMENTS = "Ignored Elements";
    public static final String KEY_IGNORED_ATTRIBUTES = "Ignored Attributes";
    public static final String KEY_NAMESPACE_AWARE = "xml.compare.namespace.aware";
    public static final String KEY_VALIDATE = "xml.compare.validate";
    public static final String KEY_SCHEMA_VALIDATION = "xml.compare.schema.validation";

    /**
     * The options are created by createOptions, which the base constructor calls.
     */
    public XMLCompare() {
    }

    @Override
    protected void createOptions() {
        getOptions().put(KEY_TEST_FILE, new CompareFileOption("Test file", KEY_TEST_FILE, 1));
        getOptions().put(KEY_REFERENCE_FILE, new CompareFileOption("Reference file", KEY_REFERENCE_FILE, 3));
        // Compare type defaults to TRUE, meaning equal; the validation and namespace switches
        // below default to FALSE.
        getOptions().put(KEY_COMPARE_TYPE, new BooleanOption("Compare type", KEY_COMPARE_TYPE, Boolean.TRUE, "equal", "not equal", 5));
        getOptions().put(KEY_PREPROCESSOR, new PreprocessorOption("Preprocessor", KEY_PREPROCESSOR, 6));
        // The ignored lists use their key as their label too.
        getAdvancedOptions().put(KEY_IGNORED_ELEMENTS, new StringListOption(KEY_IGNORED_ELEMENTS, KEY_IGNORED_ELEMENTS, 0));
        getAdvancedOptions().put(KEY_IGNORED_ATTRIBUTES, new StringListOption(KEY_IGNORED_ATTRIBUTES, KEY_IGNORED_ATTRIBUTES, 1));
        getAdvancedOptions().put(KEY_NAMESPACE_AWARE, new BooleanOption("Namespace aware", KEY_NAMESPACE_AWARE, Boolean.FALSE, "yes", "no", 2));
        getAdvancedOptions().put(KEY_VALIDATE, new BooleanOption("Validate", KEY_VALIDATE, Boolean.FALSE, "yes", "no", 3));
        getAdvancedOptions().put(KEY_SCHEMA_VALIDATION, new BooleanOption("Schema validation", KEY_SCHEMA_VALIDATION, Boolean.FALSE, "yes", "no", 4));
    }

    @Override
    public void init(Element compare) {
        super.init(compare);
        readCompareElements(compare);
    }

    @Override
    public void setGlobalTestOptions(Element options) {
        super.setGlobalTestOptions(options);
        readCompareElements(options);
    }

    /**
     * Reads the compareType attribute and the test and reference children.
     */
    private void readCompareElements(Element compare) {
        if (compare.hasAttribute("compareType")) {
            // Only "notequal", in any case, sets not equal; any other text, even "not equal" with
            // a space, sets equal.
            getOptions().get(KEY_COMPARE_TYPE).setValueWithoutNotification(!compare.getAttribute("compareType").equalsIgnoreCase("notequal"));
        }
        NodeList children = compare.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Element names other than test and reference, including text nodes named #text, give
            // no key, so the cast below only ever meets elements.
            String key = child.getNodeName().equals("test") ? KEY_TEST_FILE : child.getNodeName().equals("reference") ? KEY_REFERENCE_FILE : null;
            if (key != null) {
                // A test or reference element with neither file nor dir sets the value to null;
                // the option is marked as set here, so appendOptions writes it back.
                getOptions().get(key).setValueWithoutNotification(createFileValue((Element) child));
                getOptions().get(key).setInherited(false);
            }
        }
    }

    @Override
    public void doTest(E2ETest test) throws Exception {
        // The test's run properties are passed to every option lookup below.
        Map<String, String> properties = test.getRunProperties();
        CompareFile testFile = (CompareFile) getOptionValue(KEY_TEST_FILE, properties);
        CompareFile referenceFile = (CompareFile) getOptionValue(KEY_REFERENCE_FILE, properties);
        // Both files must be defined; a null one fails the test before anything is parsed.
        Assert.assertFalse("The test file of " + this + " is not defined.", testFile == null);
        Assert.assertFalse("The reference file of " + this + " is not defined.", referenceFile == null);
        TestDocumentPreprocessor preprocessor = (TestDocumentPreprocessor) getOptionValue(KEY_PREPROCESSOR, properties);

        List<ErrorDetail> details = new ArrayList<ErrorDetail>();
        // If either side is a directory, every relative path found below either directory is
        // compared; a file present on one side only fails the assertion in compare, which ends the
        // loop.
        if (testFile.isDirectory() || referenceFile.isDirectory()) {
            for (String path : getRelativePaths(testFile.getFile(), referenceFile.getFile())) {
                compare(new File(testFile.getFile(), path), new File(referenceFile.getFile(), path), preprocessor, details);
            }
        } else {
            compare(testFile.getFile(), referenceFile.getFile(), preprocessor, details);
        }
        // With compare type equal the test passes only when no difference was collected; with not
        // equal it passes only when at least one was.
        if (isEqual()) {
            E2EAssert.assertTrue(this + ": " + testFile.getFile() + " differs from the reference " + referenceFile.getFile(), details, details.isEmpty());
        } else {
            E2EAssert.assertFalse(this + ": " + testFile.getFile() + " equals the reference " + referenceFile.getFile(), details, details.isEmpty());
        }
    }

    /**
     * Adds one detail per difference; both files must exist.
     */
    private void compare(File testFile, File referenceFile, TestDocumentPreprocessor preprocessor, List<ErrorDetail> details) throws Exception {
        // Checked here although parse tolerates missing files, so each compared pair must exist on
        // both sides.
        Assert.assertTrue("The test file " + testFile.getAbsolutePath() + " does not exist.", testFile.exists());
        Assert.assertTrue("The reference file " + referenceFile.getAbsolutePath() + " does not exist.", referenceFile.exists());
        if (preprocessor != null) {
            // The preprocessed copies are saved beside the test file: for test run/out.xml and
            // reference ref/out.xml, the copies are run/out.xml.test and run/out.xml.reference.
            preprocessor.setLogFolder(testFile.getParentFile());
        }
        Document testDocument = parse(testFile, preprocessor, ".test");
        Document referenceDocument = parse(referenceFile, preprocessor, ".reference");

        E2EComparisonController controller = new E2EComparisonController();
        // The engine needs the controller and the diff needs the engine, so the controller gets
        // the diff only after both exist.
        E2EDifferenceEngine engine = new E2EDifferenceEngine(controller, getIgnoredAttributes(), getIgnoredElements());
        // The reference document goes first and the test document second, followed by the
        // reference path.
        E2EDiff diff = new E2EDiff(referenceDocument, testDocument, engine, referenceFile.getAbsolutePath());
        controller.setDiff(diff);
        if (!diff.identical()) {
            // Hidden data is removed only after the diff has run, so it affects only the text
            // shown with each detail; all details of this file share one TestResult.
            removeHiddenData(referenceDocument, testDocument, getIgnoredElements(), getIgnoredAttributes());
            TestResult result = new TestResult(serialize(referenceDocument), serialize(testDocument));
            for (ErrorDetail<String> message : diff.getMessages()) {
                details.add(new XMLDiffErrorDetail(message.getValue(), result));
            }
        }
        // This only ever raises the flag; it is reset by clear, not for each file.
        if (engine.hasIgnoredDifferences()) {
            setIgnoredDifferences(true);
        }
    }

    /**
     * A missing file gives null. The preprocessed document is saved as name + suffix.
     */
    private Document parse(File file, TestDocumentPreprocessor preprocessor, String suffix) throws Exception {
        Document result = null;
        if (file.exists()) {
            // Validation, schema validation and namespace awareness come from the advanced
            // options.
            result = DomUtilities.parse(file, isValidate(), isSchemaValidation(), isNamespaceAware());
            // Only an enabled preprocessor transforms and saves the document.
            if (preprocessor != null && preprocessor.isEnabled()) {
                result = preprocessor.preprocess(result);
                preprocessor.savePreprocessedDocument(result, file.getName() + suffix);
            }
        }
        return result;
    }

    private String serialize(Document document) throws Exception {
        StringWriter writer = new StringWriter();
        // A null document, as parse gives for a missing file, serializes to the empty string.
        if (document != null) {
            DomUtilities.serialize(writer, document, true);
        }
        return writer.toString();
    }

    /**
     * The sorted paths of all files below either directory, relative to it.
     */
    private static TreeSet<String> getRelativePaths(File testFolder, File referenceFolder) {
        TreeSet<String> result = new TreeSet<String>();
        // The result is the union of both trees, sorted. Example: test has a.xml and sub/b.xml and
        // reference has a.xml and c.xml, giving a.xml, c.xml, sub/b.xml.
        addRelativePaths(testFolder, "", result);
        addRelativePaths(referenceFolder, "", result);
        return result;
    }

    private static void addRelativePaths(File folder, String prefix, TreeSet<String> result) {
        // listFiles gives null for a missing folder or a plain file, which adds nothing.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Paths always use '/' between folder names.
                    addRelativePaths(file, prefix + file.getName() + '/', result);
                } else {
                    result.add(prefix + file.getName());
                }
            }
        }
    }

    @Override
    public TestResult getTestResult(boolean includeHiddenData, Map<String, String> properties) {
        StringBuilder referenceData = new StringBuilder();
        StringBuilder testData = new StringBuilder();
        CompareFile testFile = (CompareFile) getOptionValue(KEY_TEST_FILE, properties);
        CompareFile referenceFile = (CompareFile) getOptionValue(KEY_REFERENCE_FILE, properties);
        // With either file undefined, both texts are empty.
        if (testFile != null && referenceFile != null) {
            TestDocumentPreprocessor preprocessor = (TestDocumentPreprocessor) getOptionValue(KEY_PREPROCESSOR, properties);
            if (testFile.isDirectory() || referenceFile.isDirectory()) {
                for (String path : getRelativePaths(testFile.getFile(), referenceFile.getFile())) {
                    // Each path is headed by "path:\n" on both sides so that the two texts line
                    // up.
                    referenceData.append(path).append(":\n");
                    testData.append(path).append(":\n");
                    appendResult(new File(testFile.getFile(), path), new File(referenceFile.getFile(), path), preprocessor, includeHiddenData, referenceData, testData);
                }
            } else {
                appendResult(testFile.getFile(), referenceFile.getFile(), preprocessor, includeHiddenData, referenceData, testData);
            }
        }
        return new TestResult(referenceData.toString(), testData.toString());
    }

    private void appendResult(File testFile, File referenceFile, TestDocumentPreprocessor preprocessor, boolean includeHiddenData,
                              StringBuilder referenceData, StringBuilder testData) {
        try {
            if (preprocessor != null) {
                // A null log folder keeps savePreprocessedDocument from writing anything while
                // only displaying.
                preprocessor.setLogFolder(null);
            }
            Document testDocument = parse(testFile, preprocessor, ".test");
            Document referenceDocument = parse(referenceFile, preprocessor, ".reference");
            if (!includeHiddenData) {
                removeHiddenData(referenceDocument, testDocument, getIgnoredElements(), getIgnoredAttributes());
            }
            referenceData.append(serialize(referenceDocument));
            testData.append(serialize(testDocument));
        } catch (Exception e) {
            // An error is shown as text on both sides instead of being thrown, so one bad file
            // does not stop the listing of the others.
            referenceData.append(e).append('\n');
            testData.append(e).append('\n');
        }
    }

    /**
     * Removes the ignored elements and attributes from both documents; either may be null.
     */
    public static void removeHiddenData(Document reference, Document test, Collection<String> ignoredElements,
                                        Collection<String> ignoredAttributes) {
        if (reference != null) {
            removeHiddenData(reference.getDocumentElement(), ignoredElements, ignoredAttributes);
        }
        if (test != null) {
            removeHiddenData(test.getDocumentElement(), ignoredElements, ignoredAttributes);
        }
    }

    private static void removeHiddenData(Element element, Collection<String> ignoredElements, Collection<String> ignoredAttributes) {
        NamedNodeMap attributes = element.getAttributes();
        // Iterates backwards because removing a node shifts the later indexes of the live
        // attribute map.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Attr attribute = (Attr) attributes.item(i);
            if (isNamed(attribute, ignoredAttributes)) {
                element.removeAttributeNode(attribute);
            }
        }
        NodeList children = element.getChildNodes();
        // Backwards for the same reason; an ignored element is removed with its whole subtree, and
        // only kept elements are descended into.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (isNamed(child, ignoredElements)) {
                    element.removeChild(child);
                } else {
                    removeHiddenData((Element) child, ignoredElements, ignoredAttributes);
                }
            }
        }
    }

    private static boolean isNamed(Node node, Collection<String> names) {
        // A name matches either the qualified name or the local name. For example, "id" matches
        // the attribute x:id when the document was parsed namespace aware, since getLocalName is
        // null otherwise. Null names match nothing.
        return names != null && (names.contains(node.getNodeName()) || (node.getLocalName() != null && names.contains(node.getLocalName())));
    }

    @Override
    public void removeReferenceData(Map<String, String> properties) {
        CompareFile reference = (CompareFile) getOptionValue(KEY_REFERENCE_FILE, properties);
        // A directory reference is deleted with its contents and a file reference on its own; then
        // Utilities.deleteEmptyParents gets the reference path.
        if (reference != null) {
            if (reference.isDirectory()) {
                FileUtilities.silentDeleteDirectory(reference.getFile());
            } else {
                reference.getFile().delete();
            }
            Utilities.deleteEmptyParents(reference.getFile());
        }
    }

    /**
     * A reference below the old folder keeps its relative place below the new one.
     */
    @Override
    public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder, Map<String, String> properties) {
        CompareFile reference = (CompareFile) getOptionValue(KEY_REFERENCE_FILE, properties);
        if (reference != null && reference.getFile().exists()) {
            String oldPath = reference.getFile().getAbsolutePath();
            String folderPath = oldReferenceFolder.getAbsolutePath() + File.separatorChar;
            // The separator is appended so that a folder /refs does not match /refs2/a.xml.
            // Example: with old folder /refs and new folder /new, reference /refs/a/b.xml moves to
            // /new/a/b.xml.
            if (oldPath.startsWith(folderPath)) {
                File newFile = new File(newReferenceFolder, oldPath.substring(folderPath.length()));
                newFile.getParentFile().mkdirs();
                // Only after a successful rename does the reference option point at the new place,
                // keeping the directory flag; on failure nothing changes except the printed
                // message.
                if (reference.getFile().renameTo(newFile)) {
                    CompareFile moved = new CompareFile(newFile);
                    moved.setDirectory(reference.isDirectory());
                    getOptions().get(KEY_REFERENCE_FILE).setValueWithoutNotification(moved);
                    Utilities.deleteEmptyParents(reference.getFile());
                } else {
                    System.out.println("Could not move " + reference.getFile() + " to " + newFile);
                }
            }
        }
    }

    @Override
    public void test2Reference(Map<String, String> properties) throws IOException {
        CompareFile testFile = (CompareFile) getOptionValue(KEY_TEST_FILE, properties);
        CompareFile referenceFile = (CompareFile) getOptionValue(KEY_REFERENCE_FILE, properties);
        if (testFile != null && referenceFile != null) {
            if (testFile.isDirectory() || referenceFile.isDirectory()) {
                TreeSet<String> paths = new TreeSet<String>();
                // Only paths present in the test directory are copied, so reference files without
                // a test counterpart stay.
                addRelativePaths(testFile.getFile(), "", paths);
                for (String path : paths) {
                    File to = new File(referenceFile.getFile(), path);
                    to.getParentFile().mkdirs();
                    FileUtilities.copyFile(new File(testFile.getFile(), path), to);
                }
            } else {
                // getAbsoluteFile comes first, so a bare relative name still has a parent folder
                // to create.
                referenceFile.getFile().getAbsoluteFile().getParentFile().mkdirs();
                FileUtilities.copyFile(testFile.getFile(), referenceFile.getFile());
            }
        }
    }

    public boolean isEqual() {
        // All these getters use the option value or, when unset, its default; only Boolean.TRUE
        // counts as true, and a missing option gives false.
        return getBoolean(getOptions().get(KEY_COMPARE_TYPE));
    }

    public boolean isNamespaceAware() {
        return getBoolean(getAdvancedOptions().get(KEY_NAMESPACE_AWARE));
    }

    public boolean isValidate() {
        return getBoolean(getAdvancedOptions().get(KEY_VALIDATE));
    }

    public boolean isSchemaValidation() {
        return getBoolean(getAdvancedOptions().get(KEY_SCHEMA_VALIDATION));
    }

    public Collection<String> getIgnoredElements() {
        // Gives an empty list when the option is missing or has no value.
        return getStrings(getAdvancedOptions().get(KEY_IGNORED_ELEMENTS));
    }

    public Collection<String> getIgnoredAttributes() {
        return getStrings(getAdvancedOptions().get(KEY_IGNORED_ATTRIBUTES));
    }

    private static boolean getBoolean(Option option) {
        Object value = option == null ? null : option.getValue() == null ? option.getDefaultValue() : option.getValue();
        return Boolean.TRUE.equals(value);
    }

    private static Collection<String> getStrings(Option option) {
        ArrayList<String> result = new ArrayList<String>();
        Object value = option == null ? null : option.getValue() == null ? option.getDefaultValue() : option.getValue();
        if (value != null) {
            // Each entry of the list value is a StringOption whose value is taken.
            for (Object entry : (Collection<?>) value) {
                result.add(((StringOption) entry).getValue());
            }
        }
        return result;
    }

    @Override
    public void toXml(Element parent) {
        // Written as an xmlCompare element with no type attribute, unlike the base class's compare
        // element.
        Element result = parent.getOwnerDocument().createElement("xmlCompare");
        if (getNameOption().getValue() != null) {
            result.setAttribute("name", getNameOption().getValue());
        }
        appendOptions(result);
        parent.appendChild(result);
    }

    @Override
    public Element optionsToXml(boolean typeAttribute, Document document) {
        Element result = document.createElement("options");
        if (typeAttribute) {
            result.setAttribute("type", getType().getName());
        }
        appendOptions(result);
        return result;
    }

    /**
     * Writes the form readCompareElements and the option reader take back. Inherited values are
     * not written.
     */
    private void appendOptions(Element result) {
        Option compareType = getOptions().get(KEY_COMPARE_TYPE);
        // Written as equal or notequal, the words readCompareElements takes back; an unset compare
        // type writes nothing.
        if (compareType.getValue() != null && !compareType.isInherited()) {
            result.setAttribute("compareType", Boolean.TRUE.equals(compareType.getValue()) ? "equal" : "notequal");
        }
        if (!getOptions().get(KEY_TEST_FILE).isInherited()) {
            // The file options are written as test and reference children, which
            // readCompareElements reads back.
            getOptions().get(KEY_TEST_FILE).toXml("test", result);
        }
        if (!getOptions().get(KEY_REFERENCE_FILE).isInherited()) {
            getOptions().get(KEY_REFERENCE_FILE).toXml("reference", result);
        }
        for (Option option : getOptions().values()) {
            String key = option.getKey();
            // The loop skips the options already written above and the name, which toXml puts in
            // an attribute; optionsToXml writes no name at all.
            if (!option.isInherited() && !key.equals(KEY_TEST_FILE) && !key.equals(KEY_REFERENCE_FILE)
                    && !key.equals(KEY_COMPARE_TYPE) && option != getNameOption()) {
                option.toXml(result);
            }
        }
        advancedOptionsToXml(result);
    }
}
