package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.AntConsole;
import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.test.TestLogfile;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class models the test element within a non-ant script.
 */
public class Test extends Antcall {

    /**
     * The file attribute names a ready testcases file. When it is set, it takes precedence and the
     * include elements are ignored by execute.
     */
    private String file;

    /**
     * A relative file or include path is resolved against this directory when it is set. It also
     * becomes the basedir of the generated build.
     */
    private File dir;

    private String name;

    private ArrayList<TestFile> testFiles = new ArrayList<TestFile>();

    private TestLogfile logfile;

    /**
     * Checks if this test element has something to execute. If the file attribute is set, <i>true</i> is returned.
     * Otherwise <i>true</i> is returned if at least one file element matches its if and unless condition.
     *
     * @param properties the properties used to check the if and unless conditions
     * @return <i>true</i> if this test element has something to execute, otherwise <i>false</i>
     */
    public boolean hasExecutableTarget(Properties properties) {
        // With the file attribute set the answer is always true. Otherwise an empty include list,
        // or one where no entry passes its if/unless check, gives false.
        boolean result;
        if (file == null) {
            ArrayList<TestFile> executableFiles = new ArrayList<TestFile>();
            Iterator<TestFile> e = testFiles.iterator();
            while (e.hasNext()) {
                TestFile testFile = e.next();
                if (ConfigurationTools.checkIfUnless(testFile.getIf(), testFile.getUnless(), properties)) {
                    executableFiles.add(testFile);
                }
            }
            result = executableFiles.size() > 0;
        } else {
            result = true;
        }
        return result;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the name attribute for this test.
     *
     * @param name the name attribute for this test
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the dir attribute containing the test files to execute.
     *
     * @param dir the dir attribute containing the test files to execute
     */
    public void setDir(File dir) {
        this.dir = dir;
    }

    /**
     * Sets the file attribute containing the testcases to execute.
     *
     * @param file the file attribute containing the testcases to execute
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Returns a new instance of a test logfile.
     *
     * @return a new instance of a test logfile
     */
    public TestLogfile createLogfile() {
        logfile = new TestLogfile();
        return logfile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Antcall clone(Properties properties) {
        // The name, file and dir attributes get property substitution. Substituting dir works on
        // its absolute path, so a relative dir is first anchored at the current working directory.
        Test result = new Test();
        if (name != null) {
            result.setName(StringTools.replaceProperties(name, properties));
        }
        if (file != null) {
            result.setFile(StringTools.replaceProperties(file, properties));
        }
        if (dir != null) {
            result.setDir(new File(StringTools.replaceProperties(dir.getAbsolutePath(), properties)));
        }
        ArrayList<TestFile> clonedTestfiles = new ArrayList<TestFile>();
        Iterator<TestFile> e = testFiles.iterator();
        while (e.hasNext()) {
            TestFile testFile = e.next();
            clonedTestfiles.add(testFile.clone(properties));
        }
        result.setTestFiles(clonedTestfiles);
        // There is no setter for the logfile, so the copy is assigned to the field directly.
        if (logfile != null) {
            result.logfile = logfile.clone(properties);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void setBasedir(File basedir) {
        // The build file and basedir are generated in execute and passed through the superclass
        // setters, so they cannot be configured on a test element.
        throw new ConfigurationParseException("It is not allowed to set the basedir of a test element");
    }

    /**
     * {@inheritDoc}
     */
    public void setAntfile(String antfile) {
        throw new ConfigurationParseException("It is not allowed to set the antfile of a test element");
    }

    /**
     * {@inheritDoc}
     */
    public void setTarget(String target) {
        throw new ConfigurationParseException("It is not allowed to add target elements to a test element");
    }

    /**
     * {@inheritDoc}
     */
    public void addTarget(AntTarget target) {
        throw new ConfigurationParseException("It is not allowed to add target elements to a test element");
    }

    /**
     * Executes an ant build file with the logging output on the specified console.
     *
     * @param antConsole the console on which the messages will be logged
     * @throws IOException if a file can not be handled correctly
     * @throws TransformerException if a xml error occures
     */
    public void execute(AntConsole antConsole, Properties properties) throws IOException, TransformerException {
        // At least one source of testcases is required. An include list whose entries all fail
        // if/unless still passes this check and runs with an empty testcases file.
        if (file == null && testFiles.size() == 0) {
            throw new ConfigurationParseException("The attribute file of the test element have to be set or a file " +
                    "element must be added.");
        }
        if (file == null) {
            // The temporary testcases file is only needed for this run and is deleted once the
            // build returns.
            File testFile = createTestcaseFile(properties);
            try {
                execute(testFile, antConsole, properties);
            } finally {
                testFile.delete();
            }
        } else {
            File testFile;
            if (dir == null) {
                testFile = new File(file);
            } else {
                testFile = new File(dir, file);
            }
            execute(testFile, antConsole, properties);
        }
    }

    private void execute(File testFile, AntConsole antConsole, Properties properties) throws IOException,
            TransformerException {
        // The properties are copied into the system properties so the Ant run can see them. They
        // are removed again afterwards, and earlier values restored, so they do not linger in the JVM for later runs.
        HashMap<Object, Object> previous = setSystemProperties(properties);
        File antfile = null;
        try {
            antfile = createAntfile(testFile);
            super.setAntfile(antfile.getAbsolutePath());
            // Without a dir, the build runs in the folder of the testcases file.
            super.setBasedir((dir== null) ? testFile.getAbsoluteFile().getParentFile(): dir);
            super.execute(antConsole, properties);
        } finally {
            if (antfile != null) {
                antfile.delete();
            }
            resetSystemProperties(properties, previous);
        }
    }

    /**
     * Adds a file element to this test element. A file element defines the name of the test to excute.
     *
     * @param testFile the file element to add
     */
    public void addInclude(TestFile testFile) {
        testFiles.add(testFile);
    }

    /**
     * Sets the test file list for this test element.
     *
     * @param testFiles the test file list for this test element
     */
    private void setTestFiles(ArrayList<TestFile> testFiles) {
        this.testFiles = testFiles;
    }

    /**
     * Writes a temporary build file whose default target do.test holds one testunit with a single
     * testsuite. The suite points at the testcases file by absolute path, so it resolves even
     * though the build file lies in the temp directory.
     */
    private File createAntfile(File testfile) throws IOException, TransformerException {
        File buildFile = File.createTempFile("build", ".xml");
        Document document = DomUtilities.newDocument("project");
        Element root = document.getDocumentElement();
        root.setAttribute("name", "e2etest");
        root.setAttribute("default", "do.test");
        Element target = document.createElement("target");
        target.setAttribute("name", "do.test");
        Element testunit = document.createElement("testunit");
        Element testsuite = document.createElement("testsuite");
        testsuite.setAttribute("testcases", testfile.getAbsolutePath());
        testsuite.setAttribute("name", name);
        if (logfile != null) {
            testsuite.appendChild(logfile.toXML(document));
        }
        testunit.appendChild(testsuite);
        target.appendChild(testunit);
        root.appendChild(target);
        DomUtilities.serialize(buildFile, document, true);
        return buildFile;
    }

    /**
     * Collects only the include elements whose if/unless condition holds. Each path is written as
     * absolute because the resulting file is placed in the temp directory. If no include matches,
     * an empty testcases document is still written.
     */
    public File createTestcaseFile(Properties properties) throws IOException, TransformerException {
        Document testcaseDocument = DomUtilities.newDocument("testcases");
        Iterator<TestFile> e = testFiles.iterator();
        while (e.hasNext()) {
            TestFile testFile = e.next();
            if (ConfigurationTools.checkIfUnless(testFile.getIf(), testFile.getUnless(), properties)) {
                File file;
                if (dir == null) {
                    file = new File(testFile.getFile());
                } else {
                    file = new File(dir, testFile.getFile());
                }
                Element includeElement = testcaseDocument.createElement("include");
                includeElement.setAttribute("file", file.getAbsolutePath());
                testcaseDocument.getDocumentElement().appendChild(includeElement);
            }
        }
        File testcaseFile = File.createTempFile("testcases", ".xml");
        DomUtilities.serialize(testcaseFile, testcaseDocument, true);
        return testcaseFile;
    }
}
