/*
 * Holds a structured parameter with one field per element child of its template.
 */
package ch.e2e.builder.trace.testcase.parameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A structure: one child a field template.
 */
public class ComplexParameter extends RecordParameter {

    public ComplexParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_COMPLEX;
    }

    @Override
    public boolean isComplex() {
        return true;
    }

    @Override
    protected void readChildren(Element value) {
        for (Node field = getTemplate().getFirstChild(); field != null; field = field.getNextSibling()) {
            if (field instanceof Element) {
                // Each field takes the first element of the value whose local name equals the
                // field template's name attribute. A missing element or a null value creates that
                // field from null.
                getChildren().add(create((Element) field, this, firstChild(value, ((Element) field).getAttribute("name"))));
            }
        }
    }
}
