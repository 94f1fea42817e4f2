package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.AntConsole;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class models the testunit element within a non-ant script.
 */
public class TestUnit extends Antcall {

    private ArrayList<Test> tests = new ArrayList<Test>();

    /**
     * Adds a testelement to this unit element.
     *
     * @param test the test element to add.
     */
    public void addTest(Test test) {
        tests.add(test);
    }

    /**
     * Executes an ant build file with the logging output on the specified console.
     *
     * @param antConsole the console on which the messages will be logged
     * @throws IOException if a file can not be handled correctly
     * @throws TransformerException if a xml error occures
     */
    public void execute(AntConsole antConsole, Properties properties) throws IOException, TransformerException {
        // The properties are visible as system properties only for the duration of this run. Every
        // key of the given properties is removed again afterwards, and earlier values restored.
        HashMap<Object, Object> previous = setSystemProperties(properties);
        try {
            File antfile = createAntfile(properties);
            super.setAntfile(antfile.getAbsolutePath());
            // The generated build file lies in the temp directory, so that directory becomes the
            // basedir.
            super.setBasedir(antfile.getParentFile());
            super.execute(antConsole, properties);
        } finally {
            resetSystemProperties(properties, previous);
        }
    }

    /**
     * Builds one testsuite per test, in the order they were added. Only each test's include
     * elements are used, through createTestcaseFile. The test's file attribute and logfile do not
     * enter this build file.
     */
    private File createAntfile(Properties properties) throws IOException, TransformerException {
        File buildFile = File.createTempFile("build", ".xml");
        buildFile.deleteOnExit();
        Document document = DomUtilities.newDocument("project");
        Element root = document.getDocumentElement();
        root.setAttribute("name", "e2etest");
        root.setAttribute("default", "do.test");
        Element target = document.createElement("target");
        target.setAttribute("name", "do.test");
        Element testunit = document.createElement("testunit");
        Iterator<Test> e = tests.iterator();
        while (e.hasNext()) {
            Test test = e.next();
            File testfile = test.createTestcaseFile(properties);
            testfile.deleteOnExit();
            Element testsuite = document.createElement("testsuite");
            testsuite.setAttribute("testcases", testfile.getAbsolutePath());
            testsuite.setAttribute("name", test.getName());
            testunit.appendChild(testsuite);
        }
        target.appendChild(testunit);
        root.appendChild(target);
        DomUtilities.serialize(buildFile, document, true);
        return buildFile;
    }
}
