/*
 * Both compare overloads first ask isIgnored about the control and the test node. A comparison
 * that touches an ignored node never reaches the superclass or the listener. It only updates the
 * ignoredDifferences flag, which is set with |= and so stays true for the life of the engine once
 * any skipped value differed.
 */
package ch.e2e.test;

import java.util.Collection;
import java.util.Collections;

import org.custommonkey.xmlunit.ComparisonController;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.DifferenceEngine;
import org.custommonkey.xmlunit.DifferenceListener;
import org.custommonkey.xmlunit.XpathNodeTracker;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * A difference engine that skips the named elements (with everything below them) and the named
 * attributes. It remembers whether a skipped part differed.
 */
public class E2EDifferenceEngine extends DifferenceEngine {
    private Collection<String> ignoreAttributes;
    private Collection<String> ignoreElements;
    private boolean ignoredDifferences;

    public E2EDifferenceEngine(ComparisonController controller, Collection<String> ignoreAttributes,
                               Collection<String> ignoreElements) {
        super(controller);
        // Null collections become empty lists, so isNamed can call contains without a null check.
        this.ignoreAttributes = ignoreAttributes == null ? Collections.<String>emptyList() : ignoreAttributes;
        this.ignoreElements = ignoreElements == null ? Collections.<String>emptyList() : ignoreElements;
    }

    public boolean hasIgnoredDifferences() {
        return ignoredDifferences;
    }

    @Override
    protected void compare(Object expected, Object actual, Node control, Node test, DifferenceListener listener,
                           Difference difference) throws DifferenceFoundException {
        if (isIgnored(control) || isIgnored(test)) {
            // Example: expected "a" and actual "b" sets the flag, while two nulls or two equal
            // values leave it as it was.
            ignoredDifferences |= expected == null ? actual != null : !expected.equals(actual);
        } else {
            super.compare(expected, actual, control, test, listener, difference);
        }
    }

    @Override
    protected void compare(Object expected, Object actual, Node control, Node test, DifferenceListener listener,
                           Difference difference, XpathNodeTracker controlLoc, XpathNodeTracker testLoc)
            throws DifferenceFoundException {
        if (isIgnored(control) || isIgnored(test)) {
            ignoredDifferences |= expected == null ? actual != null : !expected.equals(actual);
        } else {
            super.compare(expected, actual, control, test, listener, difference, controlLoc, testLoc);
        }
    }

    /**
     * True for an ignored attribute and for any node at or below an ignored element.
     */
    private boolean isIgnored(Node node) {
        boolean result = false;
        // An attribute is matched by its own name first; the walk then goes on from its owner
        // element, so every attribute of an ignored element is skipped too.
        if (node instanceof Attr) {
            result = isNamed((Attr) node, ignoreAttributes);
            // A DOM attribute has no parent node, so without switching to the owner element the
            // upward walk would stop at once.
            node = ((Attr) node).getOwnerElement();
        }
        while (!result && node != null) {
            // Only element nodes are matched against ignoreElements; text and document nodes are
            // passed over while the walk climbs until getParentNode returns null.
            result = node.getNodeType() == Node.ELEMENT_NODE && isNamed(node, ignoreElements);
            node = node.getParentNode();
        }
        return result;
    }

    private boolean isNamed(Node node, Collection<String> names) {
        // Either the qualified name (such as "x:id") or the local name ("id") matches;
        // getLocalName is null for nodes built without namespaces, so only the node name counts
        // there.
        return names.contains(node.getNodeName()) || (node.getLocalName() != null && names.contains(node.getLocalName()));
    }
}
