package ch.e2e.test;

import ch.e2e.util.StringTools;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The text written once at the top of a new log file.
 */
public class LogfileHeader {
    private StringBuilder text = new StringBuilder();

    /**
     * For the Ant nested &lt;header&gt; element, filled through addText.
     */
    public LogfileHeader() {
    }

    /**
     * Reads the text of a &lt;Header&gt; element and expands ${date}, ${time} and the like.
     */
    public LogfileHeader(Element header, HashMap<String, String> replaceMap) {
        addText(StringTools.replaceProperties(header.getTextContent(), replaceMap));
    }

    public void addText(String text) {
        this.text.append(text);
    }

    /**
     * The copy has the references of this text expanded with the given properties.
     */
    public LogfileHeader clone(Map<?, ?> properties) {
        LogfileHeader result = new LogfileHeader();
        result.addText(StringTools.replaceProperties(text.toString(), properties));
        return result;
    }

    public Element toXML(Document ownerDocument) {
        Element result = ownerDocument.createElement("Header");
        result.appendChild(ownerDocument.createTextNode(text.toString()));
        return result;
    }

    public String toString() {
        return text.toString();
    }
}
