/*
 * Wraps one DOM element of a traced value and, when constructed, builds a read-only tree of child
 * watches from its element children. The type code is worked out on each call from the element
 * name, the xsi:type suffix and the shape of the children. The value, the display text and the
 * null flag are read from the element's text and attributes each time they are asked for.
 */
package ch.e2e.builder.trace.testcase;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A value element of a response or of the IO file, shown in the watches. Its type comes from the
 * xsi:type attribute (or from its child elements), xsi:nil="true" marks null and
 * truncated="true" a value the tracer cut off.
 */
public class TestcaseWatch implements TestcaseParameter {

    /**
     * Namespace of the xsi:type and xsi:nil attributes read below.
     */
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final Testcase testcase;
    private final int index;
    private final Element element;
    /**
     * Child watches in document order, one per element child; text and other nodes are skipped.
     */
    private final List<TestcaseWatch> items = new ArrayList<>();
    private final boolean arrayItem;
    /**
     * Set only through setId; while it is null, getId falls back to the element name.
     */
    private String id;
    private String diagramName;

    /**
     * @param testcase the testcase the value belongs to, null for a value shown alone.
     * @param index its place among the testcase's watches, -1 for none.
     */
    public TestcaseWatch(Testcase testcase, int index, Element element) {
        this(testcase, index, element, false);
    }

    private TestcaseWatch(Testcase testcase, int index, Element element, boolean arrayItem) {
        this.testcase = testcase;
        this.index = index;
        this.element = element;
        this.arrayItem = arrayItem;
        // Worked out once on this element, so every child learns whether it is an array item.
        boolean array = isArray();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                items.add(new TestcaseWatch(testcase, -1, (Element) child, array));
            }
        }
    }

    public Testcase getTestcase() {
        return testcase;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The IO id of a watch added from a diagram, otherwise the element name.
     */
    public String getId() {
        return id != null ? id : getName();
    }

    void setId(String id) {
        this.id = id;
    }

    public String getDiagramName() {
        return diagramName;
    }

    void setDiagramName(String diagramName) {
        this.diagramName = diagramName;
    }

    public String getName() {
        // getLocalName is null for elements built without namespace awareness, so the node name,
        // prefix included, is used then.
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }

    public String getTypeName() {
        // getAttributeNS returns an empty string when the attribute is absent, and getType then
        // treats the value as a string.
        return element.getAttributeNS(XSI, "type");
    }

    private String getSimpleTypeName() {
        String type = getTypeName();
        // Drops a namespace prefix: "xsd:int" gives "int". Without a colon, indexOf is -1, so the
        // whole name is kept.
        return type.substring(type.indexOf(':') + 1);
    }

    private boolean isArray() {
        if (getSimpleTypeName().endsWith("Array") || getSimpleTypeName().endsWith("[]")) {
            return true;
        }
        // Without an array type name, an element is an array when it has at least two element
        // children that all share one node name. For example, <a><i/><i/></a> is an array, but
        // <a><i/></a> and <a><i/><j/></a> are not.
        String first = null;
        int count = 0;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                if (first == null) {
                    first = child.getNodeName();
                } else if (!first.equals(child.getNodeName())) {
                    return false;
                }
                count++;
            }
        }
        return count > 1;
    }

    public int getType() {
        String type = getSimpleTypeName();
        // The checks run in this order: an element named ellipsis wins over any type, and an
        // Exception type (in any case) wins over child structure. Only childless elements fall
        // through to the type names, where any unknown or empty name means string.
        if ("ellipsis".equals(getName())) {
            return TYPE_ELLIPSIS;
        }
        if ("Exception".equalsIgnoreCase(type)) {
            return TYPE_EXCEPTION;
        }
        if (!items.isEmpty()) {
            return isArray() ? TYPE_ARRAY : TYPE_COMPLEX;
        }
        switch (type) {
        case "base64Binary":
        case "hexBinary":
        case "Blob":
            return TYPE_BLOB;
        case "boolean":
        case "Boolean":
            return TYPE_BOOLEAN;
        case "dateTime":
        case "date":
        case "time":
        case "DateTime":
            return TYPE_DATETIME;
        case "float":
        case "double":
        case "decimal":
        case "Float":
            return TYPE_FLOAT;
        case "int":
        case "integer":
        case "long":
        case "short":
        case "byte":
        case "Integer":
            return TYPE_INTEGER;
        default:
            return TYPE_STRING;
        }
    }

    public TestcaseWatch getItem(int i) {
        return items.get(i);
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public Object getChild(int i) {
        return getItem(i);
    }

    public int getChildCount() {
        return items.size();
    }

    public int getIndexOfChild(Object child) {
        return items.indexOf(child);
    }

    public boolean isLeaf() {
        return items.isEmpty();
    }

    public boolean isArrayItem() {
        return arrayItem;
    }

    public boolean isEllipsis() {
        return getType() == TYPE_ELLIPSIS;
    }

    public boolean isComplex() {
        return getType() == TYPE_COMPLEX || getType() == TYPE_EXCEPTION;
    }

    public boolean isNull() {
        return "true".equals(element.getAttributeNS(XSI, "nil"));
    }

    public boolean isBlob() {
        return getType() == TYPE_BLOB;
    }

    public boolean isDateTime() {
        return getType() == TYPE_DATETIME;
    }

    public boolean isSimpleType() {
        return items.isEmpty() && !isEllipsis() && getType() != TYPE_EXCEPTION;
    }

    public boolean isTruncated() {
        return "true".equals(element.getAttribute("truncated"));
    }

    /**
     * A blob as its bytes, any other value as its text; null for a null value.
     */
    public Object getValue() {
        if (isNull()) {
            return null;
        }
        if (isBlob()) {
            String text = getValueAsString().trim();
            // hexBinary text is decoded two digits per byte, and every other blob as base64; the
            // MIME decoder skips line breaks in the text.
            return "hexBinary".equals(getSimpleTypeName()) ? hexToBytes(text) : Base64.getMimeDecoder().decode(text);
        }
        return getValueAsString();
    }

    private static byte[] hexToBytes(String hex) {
        // An odd digit count drops the last digit: "0aff" gives two bytes, 10 and -1, while "0af"
        // gives one. A pair that is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Watches are read-only.
     */
    public void setValue(Object value) {
        throw new UnsupportedOperationException("A watch cannot be changed.");
    }

    public String getValueAsString() {
        return element.getTextContent();
    }

    public String getDisplayValue() {
        if (isNull()) {
            return "null";
        }
        if (isBlob()) {
            // Decodes the whole blob just to report its length, for example "[3 bytes]".
            return "[" + ((byte[]) getValue()).length + " bytes]";
        }
        // Arrays, complex values, exceptions and ellipses show no value of their own.
        return isSimpleType() ? getValueAsString() : "";
    }

    @Override
    public String toString() {
        return isSimpleType() ? getName() + " = " + getDisplayValue() : getName();
    }
}
