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
        return Boolean.valueOf(text.trim());
    }

    @Override
    protected String format(Object value) {
        return value.toString();
    }
}
