/*
 * Holds a decimal parameter as a BigDecimal, parsed from trimmed text, with null for text that is
 * not a number.
 */
package ch.e2e.builder.trace.testcase.parameter;

import java.math.BigDecimal;

import org.w3c.dom.Element;

/**
 * A decimal number.
 */
public class BigDecimalParameter extends SimpleTypeParameter {

    public BigDecimalParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_FLOAT;
    }

    @Override
    public BigDecimal getValue() {
        return (BigDecimal) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String format(Object value) {
        // toPlainString avoids exponent notation, so a value parsed from "1E+3" is written as
        // "1000".
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
}
