/*
 * Holds a structured parameter as a list of child parameters, where a null list means the record
 * itself is null. read and create fill the list through the subclass's readChildren. write emits
 * one element and lets each child write into it, and the tree methods expose the children.
 */
package ch.e2e.builder.trace.testcase.parameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A parameter made of other parameters; null until it is created.
 */
public abstract class RecordParameter extends Parameter {

    /**
     * Null for a null record; read, create and setValue replace it.
     */
    private List<Parameter> children;

    protected RecordParameter(Element template) {
        super(template);
    }

    protected List<Parameter> getChildren() {
        return children;
    }

    /**
     * Reads the children of the element; a missing or nil element leaves the record null.
     */
    @Override
    protected void read(Element value) {
        // Reset first so a nil element keeps no children from an earlier read.
        children = null;
        if (!isNil(value)) {
            children = new ArrayList<>();
            readChildren(value);
        }
    }

    protected abstract void readChildren(Element value);

    @Override
    public void write(Element parentElement) {
        // The element is appended even for a null record, just with no children.
        Element element = appendElement(parentElement);
        if (children != null) {
            for (Parameter child : children) {
                child.write(element);
            }
        }
    }

    public boolean isNull() {
        return children == null;
    }

    /**
     * Makes a null record a record with default children.
     */
    public void create() {
        if (children == null) {
            children = new ArrayList<>();
            // readChildren receives null here, the case that yields the record's default children.
            readChildren(null);
            setChanged(true);
        }
    }

    /**
     * Only null is accepted: it makes the record null.
     */
    public void setValue(Object value) {
        if (value != null) {
            throw new IllegalArgumentException("A record takes no value.");
        }
        // Reports a change only when a non-null record is cleared; clearing a null record is no
        // change.
        setChanged(children != null);
        children = null;
    }

    public Object getValue() {
        return children;
    }

    public String getValueAsString() {
        // A non-null record has no text of its own, so it yields the empty string, distinct from
        // null.
        return isNull() ? null : "";
    }

    public String getDisplayValue() {
        return isNull() ? "null" : "";
    }

    public void removeItem(Parameter item) {
        // Requires a non-null record; on a null one the children list is null.
        children.remove(item);
        setChanged(true);
    }

    @Override
    public boolean hasItems() {
        return children != null && !children.isEmpty();
    }

    @Override
    public Parameter getChild(int index) {
        return children.get(index);
    }

    @Override
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public int getIndexOfChild(Object child) {
        return children == null ? -1 : children.indexOf(child);
    }
}
