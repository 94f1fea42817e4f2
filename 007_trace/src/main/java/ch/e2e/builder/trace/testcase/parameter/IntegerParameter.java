/*
 * Holds an integer parameter as a Long.
 */
package ch.e2e.builder.trace.testcase.parameter;


import org.w3c.dom.Element;

/**
 * An integer of up to 64 bits.
 */
public class IntegerParameter extends SimpleTypeParameter {

    public IntegerParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_INTEGER;
    }

    @Override
    public Long getValue() {
        return (Long) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        try {
            // Text outside the long range, such as 9223372036854775808, or text with a fraction
            // fails to parse and gives null.
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
