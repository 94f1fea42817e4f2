/*
 * Turns a results or compare element into a list of ResultCompare objects. Each compare is created
 * from its type name through TypeFactory, given its owner and initialised from its element. All
 * later calls fan out to every compare in list order, and the results are joined where needed.
 */
package ch.e2e.test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The comparisons of a test, read from its &lt;results&gt; or &lt;compare&gt; element.
 */
public class E2ETestResult {
    /**
     * Kept in document order; doTest and toXml follow this order.
     */
    private List<ResultCompare> resultCompares = new ArrayList<ResultCompare>();

    public E2ETestResult() {
    }

    /**
     * Each child element is a compare whose type is its "type" attribute or else its element name.
     * An element that has a "type" attribute itself is a single compare.
     */
    public E2ETestResult(Element results, Testable owner) throws IllegalAccessException, InstantiationException,
            ClassNotFoundException {
        if (results.hasAttribute("type")) {
            addCompare(results, owner);
        } else {
            NodeList children = results.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Whitespace text and comments between the children are skipped.
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    addCompare((Element) children.item(i), owner);
                }
            }
        }
    }

    private void addCompare(Element element, Testable owner) throws IllegalAccessException, InstantiationException,
            ClassNotFoundException {
        String typeName = element.hasAttribute("type") ? element.getAttribute("type") : element.getNodeName();
        ResultCompare compare = (ResultCompare) TypeFactory.getInstance().getType(typeName).newInstance();
        // The owner is set before init, so it is already in place while the compare reads its
        // element.
        compare.setOwner(owner);
        compare.init(element);
        resultCompares.add(compare);
    }

    public List<ResultCompare> getResultCompares() {
        return resultCompares;
    }

    public void setResultCompares(List<ResultCompare> resultCompares, Testable owner) {
        // The list is copied, so later changes to the caller's list leave this result alone; every
        // compare is then bound to the new owner.
        this.resultCompares = new ArrayList<ResultCompare>(resultCompares);
        for (ResultCompare compare : this.resultCompares) {
            compare.setOwner(owner);
        }
    }

    /**
     * The first failing compare ends the test.
     */
    public void doTest(E2ETest test) throws Exception {
        // An exception from one compare leaves the loop, so the compares after it do not run.
        for (ResultCompare compare : resultCompares) {
            compare.doTest(test);
        }
    }

    public boolean hasIgnoredDifferences() {
        boolean result = false;
        for (ResultCompare compare : resultCompares) {
            // The non-short-circuit |= asks every compare, even after one has reported true.
            result |= compare.hasIgnoredDifferences();
        }
        return result;
    }

    public void removeReferenceData(Map<String, String> properties) {
        for (ResultCompare compare : resultCompares) {
            compare.removeReferenceData(properties);
        }
    }

    public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder, Map<String, String> properties) {
        for (ResultCompare compare : resultCompares) {
            compare.moveReferenceData(oldReferenceFolder, newReferenceFolder, properties);
        }
    }

    public void clear(Map<String, String> properties) {
        for (ResultCompare compare : resultCompares) {
            compare.clear(properties);
        }
    }

    public void doCancel() {
        for (ResultCompare compare : resultCompares) {
            compare.doCancel();
        }
    }

    public void test2Reference(Map<String, String> properties) throws IOException {
        for (ResultCompare compare : resultCompares) {
            compare.test2Reference(properties);
        }
    }

    /**
     * Appends &lt;results&gt; with one element per compare.
     */
    public void toXml(Element testcaseElement) {
        // The element is created from the testcase's own document so it can be appended there. A
        // test without compares still gets an empty <results>.
        Element results = testcaseElement.getOwnerDocument().createElement("results");
        for (ResultCompare compare : resultCompares) {
            compare.toXml(results);
        }
        testcaseElement.appendChild(results);
    }
}
