/*
 * Holds an integer parameter of any size as a BigInteger, parsed from trimmed text.
 */
package ch.e2e.builder.trace.testcase.parameter;

import java.math.BigInteger;

import org.w3c.dom.Element;

/**
 * An integer of any size.
 */
public class BigIntegerParameter extends SimpleTypeParameter {

    public BigIntegerParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_INTEGER;
    }

    @Override
    public BigInteger getValue() {
        return (BigInteger) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        try {
            // A sign is accepted but a fraction is not: "-12" parses, while "1.0" gives null.
            return new BigInteger(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
