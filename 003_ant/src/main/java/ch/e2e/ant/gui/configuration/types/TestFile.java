package ch.e2e.ant.gui.configuration.types;

import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

/**
 * This class models a single test element within a non-ant script.
 */
public class TestFile {

    /**
     * Only the file name is substituted when cloning. The if and unless values are property names,
     * so they are copied unchanged and evaluated against the properties at check time.
     */
    private String file;

    private String ifString;

    private String unless;

    /**
     * Returns the property that must be set to enable the build.
     *
     * @return the property that must be set to enable the build
     */
    public String getIf() {
        return ifString;
    }

    /**
     * Sets the property that must be set to enable the build.
     *
     * @param ifString the property that must be set to enable the build
     */
    public void setIf(String ifString) {
        this.ifString = ifString;
    }

    /**
     * Returns the file name of the testcase to execute.
     *
     * @return the file name of the testcase to execute
     */
    public String getFile() {
        return file;
    }

    /**
     * Sets the file attribute containing the testcases to execute.
     *
     * @param file the file attribute containing the testcases to execute
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Returns the property that must be not set to enable the build.
     *
     * @return the property that must be not set to enable the build
     */
    public String getUnless() {
        return unless;
    }

    /**
     * Sets the property that must be not set to enable the build.
     *
     * @param unless the property that must be not set to enable the build
     */
    public void setUnless(String unless) {
        this.unless = unless;
    }

    /**
     * Returns a deep copy with properties that were in the xml file replaced by the values of the specified properties.
     * Properties of the xml file that are not in the specified properties remain untouched. All attributes of this
     * class are copied.
     *
     * @param properties the properties containing the replacement values
     *
     * @return a deep copy with properties that were in the xml file replaced by the values of the specified properties
     */
    public TestFile clone(Properties properties) {
        // A null file stays null instead of being passed to the substitution.
        TestFile result = new TestFile();
        if (file != null) {
            result.setFile(StringTools.replaceProperties(file, properties));
        }
        result.setIf(ifString);
        result.setUnless(unless);
        return result;
    }
}
