package ch.e2e.builder.trace.testcase.parameter;

import java.util.Objects;

import org.w3c.dom.Element;

/**
 * A parameter with a single value, kept in its XML form (null for no value).
 */
public abstract class SimpleTypeParameter extends Parameter {

    private String text;

    protected SimpleTypeParameter(Element template) {
        super(template);
    }

    @Override
    protected void read(Element value) {
        text = isNil(value) ? null : value.getTextContent();
    }

    @Override
    public void write(Element parentElement) {
        Element element = appendElement(parentElement);
        if (text != null) {
            element.setTextContent(text);
        }
    }

    /**
     * The XML form of a value of this type.
     */
    protected abstract String format(Object value);

    /**
     * The value of the XML form; null for text that is no value of the type.
     */
    protected abstract Object parse(String text);

    public Object getValue() {
        return text == null ? null : parse(text);
    }

    /**
     * Sets a value of the type or its XML form; null makes the value null.
     */
    public void setValue(Object value) {
        String newText = value == null ? null : value instanceof String ? (String) value : format(value);
        setChanged(!Objects.equals(text, newText));
        text = newText;
    }

    public String getValueAsString() {
        return text;
    }

    public String getDisplayValue() {
        return text == null ? "null" : text;
    }

    public boolean isNull() {
        return text == null;
    }

    @Override
    public boolean isSimpleType() {
        return true;
    }
}
