/*
 * Holds the state shared by every comparison run after a test: a name option, the plain and
 * advanced option maps, the owner, the type and a flag for ignored differences. The constructor
 * seeds the name option and then lets a subclass add its options through createOptions. init and
 * setGlobalTestOptions overwrite option values from a testcase or suite element, and toXml and
 * optionsToXml write the non-inherited ones back. doTest, getTestResult and the reference methods
 * are left to subclasses, and clear resets the ignored-differences flag before a new run.
 */
package ch.e2e.test;

import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the comparisons run after a test: it checks the test's output against its reference.
 */
public abstract class ResultCompare implements OptionContainer {
    public static final String KEY_OPTION_RESULT_COMPARE_NAME = "key.option.result.compare.name";

    private TestType type;
    private Testable owner;
    private StringOption nameOption;
    private HashMap<String, Option> options = new HashMap<String, Option>();
    private HashMap<String, Option> advancedOptions = new HashMap<String, Option>();
    /**
     * Set only through setIgnoredDifferences by a subclass during a comparison, and reset by
     * clear.
     */
    private boolean ignoredDifferences;

    protected ResultCompare() {
        nameOption = new StringOption("Name", KEY_OPTION_RESULT_COMPARE_NAME, -100);
        options.put(KEY_OPTION_RESULT_COMPARE_NAME, nameOption);
        // createOptions runs from this constructor, before any field initializers of a subclass,
        // so an override must not depend on subclass instance fields.
        createOptions();
    }

    public abstract void doTest(E2ETest test) throws Exception;

    /**
     * The reference and the test data as text; hidden (ignored) data is left out unless asked for.
     */
    public abstract TestResult getTestResult(boolean includeHiddenData, Map<String, String> properties);

    public abstract void removeReferenceData(Map<String, String> properties);

    public abstract void moveReferenceData(File oldReferenceFolder, File newReferenceFolder, Map<String, String> properties);

    /**
     * Makes the current test output the new reference.
     */
    public abstract void test2Reference(Map<String, String> properties) throws IOException;

    protected void createOptions() {
    }

    public String getName() {
        // An unset name falls back to the option's default value, which may be null; toString then
        // shows only the type.
        return nameOption.getValue() == null ? nameOption.getDefaultValue() : nameOption.getValue();
    }

    public void setName(String name) {
        nameOption.setValue(name);
    }

    @Override
    public StringOption getNameOption() {
        return nameOption;
    }

    /**
     * Reads a compare element of a testcase: the name and the option children.
     */
    public void init(Element compare) {
        // Without a name attribute the name keeps whatever value it had.
        if (compare.hasAttribute("name")) {
            setName(compare.getAttribute("name"));
        }
        readOptions(compare);
    }

    /**
     * Reads the options of a suite's &lt;options type="..."&gt; element.
     */
    public void setGlobalTestOptions(Element options) {
        readOptions(options);
    }

    @Override
    public void mergeOptions(Element node, Map<String, String> inheritedProperties) {
        // The inherited properties are not used here; only the option children of the node are
        // read.
        setGlobalTestOptions(node);
    }

    /**
     * Each &lt;option name="key"&gt; child sets the option or advanced option of that key;
     * unknown keys are ignored.
     */
    private void readOptions(Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("option")) {
                String key = ((Element) child).getAttribute("name");
                // The plain map is looked up first, so a key present in both maps only sets the
                // plain option; an option read here is marked as not inherited, so toXml writes it
                // back.
                Option option = options.containsKey(key) ? options.get(key) : advancedOptions.get(key);
                if (option != null) {
                    option.initialize((Element) child);
                    option.setInherited(false);
                }
            }
        }
    }

    /**
     * A "file" attribute gives a CompareFile, a "dir" attribute a directory CompareFile.
     */
    protected Object createFileValue(Element fileElement) {
        // With neither attribute the result is null; with both, file wins.
        CompareFile result = null;
        if (fileElement.hasAttribute("file")) {
            result = new CompareFile(new File(fileElement.getAttribute("file")));
        } else if (fileElement.hasAttribute("dir")) {
            result = new CompareFile(new File(fileElement.getAttribute("dir")));
            result.setDirectory(true);
        }
        return result;
    }

    public Object getOptionValue(String key, Map<String, String> properties) {
        // Delegates to Utilities.getOptionValue with this container as the source of options.
        return Utilities.getOptionValue(key, this, properties);
    }

    /**
     * Writes &lt;compare type="..." name="..."&gt; with the own options.
     */
    public void toXml(Element parent) {
        Element result = parent.getOwnerDocument().createElement("compare");
        result.setAttribute("type", getType().getName());
        // The name goes into an attribute, so the loop below skips the name option; a null name
        // writes no attribute.
        if (nameOption.getValue() != null) {
            result.setAttribute("name", nameOption.getValue());
        }
        for (Option option : options.values()) {
            // Inherited options are skipped, so only values set on this compare itself are
            // written.
            if (option != nameOption && !option.isInherited()) {
                option.toXml(result);
            }
        }
        advancedOptionsToXml(result);
        parent.appendChild(result);
    }

    protected void advancedOptionsToXml(Element parent) {
        for (Option option : advancedOptions.values()) {
            if (!option.isInherited()) {
                option.toXml(parent);
            }
        }
    }

    @Override
    public Element optionsToXml(boolean typeAttribute, Document document) {
        Element result = document.createElement("options");
        if (typeAttribute) {
            result.setAttribute("type", getType().getName());
        }
        // Unlike toXml, the name option is written here like any other option when it is not
        // inherited.
        for (Option option : options.values()) {
            if (!option.isInherited()) {
                option.toXml(result);
            }
        }
        advancedOptionsToXml(result);
        return result;
    }

    /**
     * Drops what the last comparison found.
     */
    public void clear(Map<String, String> properties) {
        // The base class only resets the ignored-differences flag; the properties are not used.
        ignoredDifferences = false;
    }

    public void doCancel() {
    }

    public boolean hasIgnoredDifferences() {
        return ignoredDifferences;
    }

    protected void setIgnoredDifferences(boolean ignoredDifferences) {
        this.ignoredDifferences = ignoredDifferences;
    }

    @Override
    public Testable getOwner() {
        return owner;
    }

    @Override
    public void setOwner(Testable owner) {
        this.owner = owner;
    }

    @Override
    public HashMap<String, Option> getOptions() {
        return options;
    }

    @Override
    public void setOptions(HashMap<String, Option> options) {
        this.options = options;
    }

    @Override
    public HashMap<String, Option> getAdvancedOptions() {
        return advancedOptions;
    }

    @Override
    public void setAdvancedOptions(HashMap<String, Option> advancedOptions) {
        this.advancedOptions = advancedOptions;
    }

    @Override
    public TestType getType() {
        return type;
    }

    @Override
    public void setType(TestType type) {
        this.type = type;
    }

    @Override
    public OptionContainer clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: the copy shares the option maps, the options in them,
        // the owner and the type with this object.
        return (OptionContainer) super.clone();
    }

    public String toString() {
        // Example: type XMLCompare and name a give "<XMLCompare>a".
        return '<' + (type == null ? "" : type.getName()) + '>' + (getName() == null ? "" : getName());
    }
}
