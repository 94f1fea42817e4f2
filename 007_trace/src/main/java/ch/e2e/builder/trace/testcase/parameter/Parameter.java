/*
 * Base of the request parameter tree. create picks the subclass from the template's type
 * attribute, links it to its parent and lets it read its value element, so every parameter is
 * built from a template plus an optional DOM value. Names and type names come from the template,
 * not from the value. Subclasses write themselves back through write, using appendElement to start
 * their element and to mark null values with xsi:nil. The static helpers find child elements by
 * local name.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseParameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A request parameter, made from its "parameter" template element (attributes name, type and
 * typeName). type is one of string, boolean, integer, biginteger, bigdecimal, float, datetime, blob,
 * complex (child templates are the fields) and array (the one child template is the item).
 */
public abstract class Parameter implements TestcaseParameter {

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final Element template;
    /**
     * Null for a top-level parameter; set only by create.
     */
    private RecordParameter parent;
    private boolean arrayItem;
    private boolean changed;

    protected Parameter(Element template) {
        this.template = template;
    }

    /**
     * Creates the parameter of the template with the value of the element (null: no value).
     */
    public static Parameter create(Element template, RecordParameter parent, Element value) {
        Parameter parameter;
        // getAttribute returns an empty string for a missing type, so a template without a type
        // becomes a StringParameter, just like one with an unknown type.
        switch (template.getAttribute("type")) {
        case "complex":
            parameter = new ComplexParameter(template);
            break;
        case "array":
            parameter = new ArrayParameter(template);
            break;
        case "boolean":
            parameter = new BooleanParameter(template);
            break;
        case "integer":
            parameter = new IntegerParameter(template);
            break;
        case "biginteger":
            parameter = new BigIntegerParameter(template);
            break;
        case "bigdecimal":
            parameter = new BigDecimalParameter(template);
            break;
        case "float":
            parameter = new FloatParameter(template);
            break;
        case "datetime":
            parameter = new DateTimeParameter(template);
            break;
        case "blob":
            parameter = new BlobParameter(template);
            break;
        default:
            parameter = new StringParameter(template);
            break;
        }
        // Set before read, so a subclass reading its value can already use getParent and
        // isArrayItem.
        parameter.parent = parent;
        parameter.arrayItem = parent instanceof ArrayParameter;
        parameter.read(value);
        return parameter;
    }

    /**
     * Takes the value of the element.
     */
    protected abstract void read(Element value);

    /**
     * Appends this parameter's element to the parent element.
     */
    public abstract void write(Element parentElement);

    protected Element appendElement(Element parentElement) {
        // The element takes the template name without a namespace. The xsi:nil attribute is added
        // only for a null value, bound to the XSI namespace with the xsi prefix.
        Element element = parentElement.getOwnerDocument().createElement(getName());
        parentElement.appendChild(element);
        if (isNull()) {
            element.setAttributeNS(XSI, "xsi:nil", "true");
        }
        return element;
    }

    protected static boolean isNil(Element value) {
        // A missing element and one marked xsi:nil="true" both count as nil; any other nil text,
        // such as "1", does not.
        return value == null || "true".equals(value.getAttributeNS(XSI, "nil"));
    }

    protected Element getTemplate() {
        return template;
    }

    public String getName() {
        return template.getAttribute("name");
    }

    public String getTypeName() {
        return template.getAttribute("typeName");
    }

    public String getDiagramName() {
        return null;
    }

    public RecordParameter getParent() {
        return parent;
    }

    public boolean isArrayItem() {
        return arrayItem;
    }

    /**
     * True if the last setValue changed the value.
     */
    public boolean isChanged() {
        return changed;
    }

    protected void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isEllipsis() {
        return false;
    }

    public boolean isComplex() {
        return false;
    }

    public boolean isBlob() {
        return false;
    }

    public boolean isDateTime() {
        return false;
    }

    public boolean isSimpleType() {
        return false;
    }

    public boolean isTruncated() {
        return false;
    }

    public boolean hasItems() {
        return false;
    }

    public Object getChild(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndexOfChild(Object child) {
        return -1;
    }

    public boolean isLeaf() {
        // Follows getChildCount, so a subclass that reports children is not a leaf even without
        // overriding this.
        return getChildCount() == 0;
    }

    static Element firstChild(Element element, String name) {
        if (element != null) {
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                // A null name takes the first element child; otherwise names are compared by local
                // name, so a prefixed "ns:id" in a namespace-aware document matches "id". A null
                // element gives null.
                if (child instanceof Element && (name == null || name.equals(localName(child)))) {
                    return (Element) child;
                }
            }
        }
        return null;
    }

    static String localName(Node node) {
        // getLocalName is null for nodes built without namespace awareness; the node name, with
        // any prefix, is used then.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
