/*
 * Holds a boolean parameter, written back as "true" or "false".
 */
package ch.e2e.builder.trace.testcase.parameter;


import org.w3c.dom.Element;

/**
 * A boolean.
 */
public class BooleanParameter extends SimpleTypeParameter {

    public BooleanParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_BOOLEAN;
    }

    @Override
    public Boolean getValue() {
        return (Boolean) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        String s = text.trim();
        // Case is ignored and 1 and 0 are accepted: " TRUE " gives true, "0" gives false, and
        // "yes" gives null.
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return Boolean.TRUE;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return Boolean.FALSE;
        }
        return null;
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
