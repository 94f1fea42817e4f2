/*
 * Keeps a prefix-to-URI map that starts out with the SOAP envelope, XML Schema instance and XML
 * Schema namespaces; callers can add more. Lookups go by prefix through the map, or by URI through
 * a scan.
 */
package ch.e2e.builder.trace.tools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Prefixes and namespace URIs of a SOAP message.
 */
public class NamespacesManager {

    public static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Insertion-ordered, so the scan in getPrefix meets the earliest-added prefix first.
     */
    private final Map<String, String> namespaces = new LinkedHashMap<>();

    /**
     * Knows "soapenv", "xsi" and "xsd".
     */
    public NamespacesManager() {
        add("soapenv", SOAP_ENVELOPE);
        add("xsi", XSI);
        add("xsd", XSD);
    }

    public void add(String prefix, String uri) {
        // Adding a prefix again replaces its URI but keeps its first position in the order.
        namespaces.put(prefix, uri);
    }

    public String getUri(String prefix) {
        return namespaces.get(prefix);
    }

    /**
     * null if the URI has no prefix.
     */
    public String getPrefix(String uri) {
        // Returns the first prefix in insertion order whose URI equals the given one, so "soapenv"
        // wins over any prefix added later for the same URI.
        for (Map.Entry<String, String> entry : namespaces.entrySet()) {
            if (entry.getValue().equals(uri)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Map<String, String> getNamespaces() {
        // Hands out the live map, so changes made through it alter later lookups.
        return namespaces;
    }
}
