package ch.e2e.test;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Creates the children of a test suite.
 */
public interface TestCreator {

    public E2ETestSuite createTestSuite(E2ETestSuiteTemplate template, boolean inLibrary) throws Exception;

    public Testable createTestcase(Element testcaseElement, File parentFile) throws Exception;
}
