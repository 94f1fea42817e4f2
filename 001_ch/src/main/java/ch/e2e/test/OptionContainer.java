/*
 * Declares what the test and result compare classes share: a name option, two option maps keyed by
 * option key (plain and advanced), the owning test, the type, and writing the own options as an
 * options element. mergeOptions folds an options element into the current values.
 */
package ch.e2e.test;

import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object holding options and advanced options, keyed by option key: a test or a result
 * compare.
 */
public interface OptionContainer extends Cloneable {

    public StringOption getNameOption();

    public void mergeOptions(Element node, Map<String, String> inheritedProperties);

    public Testable getOwner();

    public void setOwner(Testable owner);

    public HashMap<String, Option> getOptions();

    public void setOptions(HashMap<String, Option> options);

    public HashMap<String, Option> getAdvancedOptions();

    public void setAdvancedOptions(HashMap<String, Option> advancedOptions);

    public TestType getType();

    public void setType(TestType type);

    public Element optionsToXml(boolean typeAttribute, Document document);

    public OptionContainer clone() throws CloneNotSupportedException;
}
