/*
 * Stores text as it is: parse returns the text unchanged and format uses toString, so getValue
 * returns exactly the stored text, or null for no value.
 */
package ch.e2e.builder.trace.testcase.parameter;


import org.w3c.dom.Element;

/**
 * A text.
 */
public class StringParameter extends SimpleTypeParameter {

    public StringParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_STRING;
    }

    @Override
    public String getValue() {
        return (String) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        return text;
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
