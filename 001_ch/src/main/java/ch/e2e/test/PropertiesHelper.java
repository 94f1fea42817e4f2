package ch.e2e.test;

import ch.e2e.util.StringTools;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Expands ${key} references of suite and testcase elements.
 */
public class PropertiesHelper {

    private PropertiesHelper() {
    }

    /**
     * Name and value are expanded with the properties known so far.
     */
    public static TestSuiteProperty createProperty(Element property, Map<String, String> properties) {
        return new TestSuiteProperty(getAttribute(property, "name", properties), getAttribute(property, "value", properties));
    }

    /**
     * Replaces the references in all attributes and texts of the element and its descendants.
     */
    public static void replaceProperties(Element element, Map<String, String> properties) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            attribute.setNodeValue(replaceProperties(attribute.getNodeValue(), properties));
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                replaceProperties((Element) child, properties);
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                child.setNodeValue(replaceProperties(child.getNodeValue(), properties));
            }
        }
    }

    public static String replaceProperties(String value, Map<String, String> properties) {
        return StringTools.replaceProperties(value, properties);
    }

    /**
     * An absent attribute gives the empty string.
     */
    public static String getAttribute(Element element, String name, Map<String, String> properties) {
        return replaceProperties(element.getAttribute(name), properties);
    }
}
