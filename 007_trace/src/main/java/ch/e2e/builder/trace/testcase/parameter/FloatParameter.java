/*
 * Holds a floating point parameter as a Double.
 */
package ch.e2e.builder.trace.testcase.parameter;


import org.w3c.dom.Element;

/**
 * A floating point number.
 */
public class FloatParameter extends SimpleTypeParameter {

    public FloatParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_FLOAT;
    }

    @Override
    public Double getValue() {
        return (Double) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        try {
            // Double.valueOf accepts exponents, so "1e3" parses and is written back as "1000.0";
            // text that is not a number gives null.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
