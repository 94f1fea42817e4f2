package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

/**
 * This condition element models the contains element. This element checks if the string attribute contains the
 * search attribute.
 */
public class Contains implements ConditionElement {

    private String string;

    private String search;

    /**
     * Sets the string attribute that contains the text.
     *
     * @param string the string attribute that contains the text
     */
    public void setString(String string) {
        this.string = string;
    }

    /**
     * Sets the search attribute that contains the text to search.
     *
     * @param search the search attribute that contains the text to search
     */
    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(Properties properties) {
        // Both attributes are required on every check, not only on execute.
        if (string == null || search == null) {
            throw new ConfigurationParseException("The attributes 'string' and 'search' must be set.");
        }
        String test1 = StringTools.replaceProperties(string, properties);
        String test2 = StringTools.replaceProperties(search, properties);
        // The match is case-sensitive. An empty search text always matches, because indexOf of ""
        // returns 0.
        return test1.indexOf(test2) != -1;
    }
}
