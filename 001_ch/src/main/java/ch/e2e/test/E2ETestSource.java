package ch.e2e.test;

import ch.e2e.util.StringTools;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A source of a test: <code>&lt;source name="..." value="..." type="file|string"/&gt;</code>.
 */
public class E2ETestSource {
    private String name;
    private String type;
    private String value;

    public E2ETestSource(Element source) {
        name = source.getAttribute("name");
        type = source.getAttribute("type");
        // A "value" attribute wins over the element text.
        value = source.hasAttribute("value") ? source.getAttribute("value") : source.getTextContent().trim();
    }

    public String getName() {
        return name;
    }

    /**
     * A "file" source gives a File, any other a String. Suite properties, which are system
     * properties while the suite runs, are expanded.
     */
    public Object getValue() {
        Object result = null;
        if (value != null) {
            String text = StringTools.replaceProperties(value, System.getProperties());
            result = "file".equalsIgnoreCase(type) ? new File(text.replace('\\', '/')) : text;
        }
        return result;
    }

    public void cleanOut() {
        value = null;
    }
}
