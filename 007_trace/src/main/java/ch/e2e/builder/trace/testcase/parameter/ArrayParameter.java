/*
 * Represents an array parameter whose items are all built from the first child element of its
 * template, one item per element child of the value. New items are made with no value, and record
 * items have create called on them. addItem first calls create on the array itself, while the
 * insert methods place the new item next to an existing one.
 */
package ch.e2e.builder.trace.testcase.parameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A list of items made from the one child template.
 */
public class ArrayParameter extends RecordParameter {

    public ArrayParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_ARRAY;
    }

    private Element getItemTemplate() {
        return firstChild(getTemplate(), null);
    }

    @Override
    protected void readChildren(Element value) {
        if (value != null) {
            for (Node item = value.getFirstChild(); item != null; item = item.getNextSibling()) {
                if (item instanceof Element) {
                    getChildren().add(create(getItemTemplate(), this, (Element) item));
                }
            }
        }
    }

    private Parameter newItem() {
        Parameter item = create(getItemTemplate(), this, null);
        if (item instanceof RecordParameter) {
            ((RecordParameter) item).create();
        }
        setChanged(true);
        return item;
    }

    /**
     * Appends a new item (creating the array if it is null).
     */
    public Parameter addItem() {
        create();
        Parameter item = newItem();
        getChildren().add(item);
        return item;
    }

    public Parameter insertBefore(Parameter item) {
        Parameter newItem = newItem();
        // indexOf gives -1 for an item that is not in the array, which makes add throw
        // IndexOutOfBoundsException.
        getChildren().add(getChildren().indexOf(item), newItem);
        return newItem;
    }

    public Parameter insertBehind(Parameter item) {
        Parameter newItem = newItem();
        // For items [a, b] and item a, the index is 1, so the list becomes [a, new, b]. An unknown
        // item gives index 0, and the new item goes first.
        getChildren().add(getChildren().indexOf(item) + 1, newItem);
        return newItem;
    }
}
