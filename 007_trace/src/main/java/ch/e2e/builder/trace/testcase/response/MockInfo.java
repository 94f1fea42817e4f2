/*
 * Summarizes how many mock-ups a run used and which ones failed. read builds it from the first
 * MockInfo element in the bridge namespace of a response. Each Error holds the code, component and
 * message of one failure, and getSummary renders the counts as text.
 */
package ch.e2e.builder.trace.testcase.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the service reports about the mock-ups of a run: the element {http://e2e.ch/bridge}MockInfo
 * with the attributes mockupsUsed and mockups and one child Error (attributes code and component,
 * text the message) a failure.
 */
public class MockInfo {

    /**
     * A mock-up that could not be used.
     */
    public static class Error {

        private final String code;
        private final String component;
        private final String error;

        public Error(String code, String component, String error) {
            this.code = code;
            this.component = component;
            this.error = error;
        }

        public String getCode() {
            return code;
        }

        public String getComponent() {
            return component;
        }

        public String getError() {
            return error;
        }
    }

    private final int numberOfMockupsUsed;
    private final int numberOfMockups;
    /**
     * Filled only by read; an instance made with the constructor alone has no errors.
     */
    private final List<Error> errors = new ArrayList<>();

    public MockInfo(int numberOfMockupsUsed, int numberOfMockups) {
        this.numberOfMockupsUsed = numberOfMockupsUsed;
        this.numberOfMockups = numberOfMockups;
    }

    /**
     * The mock information of the response; null if it has none.
     */
    public static MockInfo read(Document response) {
        NodeList list = response.getElementsByTagNameNS(AbstractResponseParser.BRIDGE_NAMESPACE, "MockInfo");
        if (list.getLength() == 0) {
            return null;
        }
        Element element = (Element) list.item(0);
        MockInfo info = new MockInfo(parse(element.getAttribute("mockupsUsed")), parse(element.getAttribute("mockups")));
        // Searches all descendants of the MockInfo element, not just its direct children.
        NodeList errors = element.getElementsByTagNameNS(AbstractResponseParser.BRIDGE_NAMESPACE, "Error");
        for (int i = 0; i < errors.getLength(); i++) {
            Element error = (Element) errors.item(i);
            info.errors.add(new Error(error.getAttribute("code"), error.getAttribute("component"), error.getTextContent()));
        }
        return info;
    }

    private static int parse(String number) {
        // A missing attribute reads as the empty string and counts as 0; otherwise the trimmed
        // text must be an int, so " 3 " gives 3, while "abc" or blanks only throw
        // NumberFormatException.
        return number.isEmpty() ? 0 : Integer.parseInt(number.trim());
    }

    public boolean containsErrors() {
        return !errors.isEmpty();
    }

    public int getNumberOfMockupsUsed() {
        return numberOfMockupsUsed;
    }

    public int getNumberOfMockups() {
        return numberOfMockups;
    }

    public Iterable<Error> getErrors() {
        // The live list is returned, typed as Iterable.
        return errors;
    }

    public String getSummary() {
        // With 2 used of 5 this gives "2 of 5 mock-ups used."
        return numberOfMockupsUsed + " of " + numberOfMockups + " mock-ups used.";
    }
}
