package ch.e2e.test;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A testcase as read from a suite file. It keeps the unchanged element, from which every suite
 * built on the template creates its own testcase.
 */
public class E2ETestcaseTemplate extends E2ETestcase {
    private Element element;
    private File parentFile;

    public E2ETestcaseTemplate(Element testcase, File parentFile) throws Exception {
        // The testcase replaces properties in place, so it works on a copy.
        super((Element) testcase.cloneNode(true), parentFile);
        this.element = testcase;
        this.parentFile = parentFile;
    }

    public Element getElement() {
        return element;
    }

    public File getParentFile() {
        return parentFile;
    }
}
