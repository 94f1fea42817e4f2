/*
 * Tests that run the testsuite, testunit and junitview tasks through small build files and then
 * check three things: the JUnit TestResult kept by the E2ETestListener instance, the log file the
 * suite writes, and the result window, whose parts come from JUnitGuiRegistry. WriteXml and Plain
 * are the tests being run, and writeSuite writes a suite of two WriteXml cases of which the second
 * differs from its reference. The GUI helpers first wait on the event thread with an empty
 * invokeAndWait, because the window is updated through queued events.
 */
package ch.e2e.ant.tasks.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import junit.framework.TestCase;
import junit.framework.TestResult;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.e2e.ant.AntBuild;
import ch.e2e.ant.gui.junit.CounterPanel;
import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.ant.gui.junit.FailureDetailView;
import ch.e2e.ant.gui.junit.JUnitGuiRegistry;
import ch.e2e.ant.gui.junit.JUnitStatusLine;
import ch.e2e.ant.gui.junit.JUnitTestListener;
import ch.e2e.swing.Tree;
import ch.e2e.test.E2ETest;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.StringOption;

/**
 * Test suites and JUnit classes run from a build file, with the results window.
 */
public class TestSuiteTaskTest
{
    /**
     * A fresh folder per test is the build's base directory and holds the suite, reference and
     * output files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A test plug-in that writes its text option into its file option.
     */
    public static class WriteXml extends E2ETest
    {
        protected void createOptions()
        {
            // Registers the two options that the suite XML sets by name, write.file and
            // write.text.
            addOption("write.file", new FileOption("File", "write.file", 1));
            addOption("write.text", new StringOption("Text", "write.text", 2));
        }

        public void doTest() throws Exception
        {
            File file = (File) getOptionValue("write.file");
            // The out folder does not exist before the first case runs, so the parent directories
            // are created first.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ((String) getOptionValue("write.text")).getBytes(StandardCharsets.UTF_8));
        }

        public String getRecommendedCompareType()
        {
            return "XMLCompare";
        }
    }

    /**
     * A plain JUnit class with one passing and one failing test.
     */
    public static class Plain extends TestCase
    {
        /**
         * Passes with an empty body; testFails fails through fail(), so one run of Plain gives 2
         * runs and 1 failure.
         */
        public void testPasses()
        {
        }

        public void testFails()
        {
            fail("expected failure");
        }
    }

    @Test
    public void runsSuiteFromAntIntoLogfileAndWindow() throws Exception
    {
        File dir = folder.getRoot();
        writeSuite(dir);

        // The build has one target t holding the testsuite task; the logfile path is relative to
        // dir and the file starts with the header text.
        AntBuild.run(dir, "<target name='t'><testsuite testcases='suite.xml' name='nightly'>"
            + "<logfile name='log/run.log'><header>Nightly run</header></logfile>"
            + "</testsuite></target>", "t");

        TestResult result = E2ETestListener.getInstance().getResult();
        // Traced: same writes <a>1</a> from the suite's shared options and matches ref.xml, while
        // other writes <a>2</a> and its XMLCompare fails, giving 2 runs, 1 failure and no errors.
        assertEquals(2, result.runCount());
        assertEquals(1, result.failureCount());
        assertEquals(0, result.errorCount());
        assertTrue(result.failures().nextElement().exceptionMessage().contains("differs from the reference"));
        String log = read(new File(dir, "log/run.log"));
        assertTrue(log, log.startsWith("Nightly run"));
        // Splitting on a marker gives one more piece than it has occurrences, so length - 1 counts
        // the start and finish lines of the two cases.
        assertEquals(log, 2, log.split("Test '<WriteXml>' started at").length - 1);
        assertEquals(log, 2, log.split("Test '<WriteXml>' finished at").length - 1);
        assertTrue(log, log.contains("<WriteXml>: <XMLCompare>: " + new File(dir, "out/other.xml") + " differs from the reference"));
        assertEquals("<a>2</a>", read(new File(dir, "out/other.xml")));

        assertEquals("[Runs: 2/2, Errors: 0, Failures: 1]", counters().toString());
        JUnitTestListener listener = (JUnitTestListener) E2ETestListener.getInstance();
        // The failure list has one entry, the failing case, while the tree root counts both test
        // cases.
        assertEquals(1, listener.getListModel().getSize());
        assertEquals(2, listener.getTreeRoot().countTestCases());
        listener.testSelected(listener.getListModel().getElementAt(0));
        assertTrue(detail().contains("differs from the reference"));
        assertTrue(status().startsWith("Finished: "));
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(
            (Component) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName()));
        assertTrue(frame.isShowing());
        JTree tree = find(frame, Tree.class);
        SwingUtilities.invokeAndWait(() -> tree.expandRow(0));
        // Once row 0, the suite named nightly, is expanded, the rows are the suite and its two
        // cases, same at row 1 and other at row 2.
        assertEquals(3, tree.getRowCount());
        assertEquals("nightly", tree.getPathForRow(0).getLastPathComponent().toString());
        // a test case chosen in the hierarchy shows the failure of the test it ran
        listener.testSelected(tree.getPathForRow(1).getLastPathComponent());
        assertEquals("", detail());
        listener.testSelected(tree.getPathForRow(2).getLastPathComponent());
        assertTrue(detail().contains("differs from the reference"));
        // Closes the results window that the run opened.
        frame.dispose();
    }

    @Test
    public void testUnitRunsNestedSuitesAsOneRun() throws Exception
    {
        File dir = folder.getRoot();
        writeSuite(dir);

        AntBuild.run(dir, "<target name='t'><testunit>"
            + "<testsuite testcases='suite.xml' name='first'/><testsuite testcases='suite.xml' name='second'/>"
            + "</testunit></target>", "t");

        TestResult result = E2ETestListener.getInstance().getResult();
        // Two suites of two cases each, one failing in each, land in one result: 4 runs and 2
        // failures.
        assertEquals(4, result.runCount());
        assertEquals(2, result.failureCount());
        assertEquals("[Runs: 4/4, Errors: 0, Failures: 2]", counters().toString());
    }

    @Test
    public void junitViewRunsAPlainJUnitClass() throws Exception
    {
        AntBuild.run(folder.getRoot(), "<target name='t'><junitview test='" + Plain.class.getName() + "'/></target>", "t");

        TestResult result = E2ETestListener.getInstance().getResult();
        assertEquals(2, result.runCount());
        assertEquals(1, result.failureCount());
        assertEquals("[Runs: 2/2, Errors: 0, Failures: 1]", counters().toString());
    }

    /**
     * The timeout ends the test if the held event thread or a run does not finish.
     */
    @Test(timeout = 60000)
    public void newRunListsOnlyItsOwnFailures() throws Exception
    {
        // the event thread is held while two runs follow each other, so the failure of the first is
        // still queued when the second starts
        CountDownLatch held = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try
            {
                // An interrupt also releases the event thread.
                held.await();
            }
            catch (InterruptedException e)
            {
            }
        });
        try
        {
            for (int i = 0; i < 2; i++)
            {
                AntBuild.run(folder.getRoot(), "<target name='t'><junitview test='" + Plain.class.getName() + "'/></target>", "t");
            }
        }
        finally
        {
            held.countDown();
        }
        // An empty task queued after the held one returns only after the updates both runs queued
        // before it were processed.
        SwingUtilities.invokeAndWait(() -> { });
        // Plain has one failing test per run, so one entry means the failure queued by the first
        // run was not added to the second run's list.
        assertEquals(1, ((JUnitTestListener) E2ETestListener.getInstance()).getListModel().getSize());
    }

    @Test
    public void junitViewRunsAClassFoundOnlyOnItsNestedClasspath() throws Exception
    {
        File dir = folder.getRoot();
        File source = new File(dir, "OnlyHere.java");
        write(source, "public class OnlyHere extends junit.framework.TestCase { public void testPasses() {} }");
        // The JUnit jar or folder is located from where TestCase was loaded and put on the compile
        // classpath.
        String junit = new File(TestCase.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The system Java compiler returns 0 on success; the class goes into classes, a folder
        // inside the temporary directory that the build names only in the nested classpath.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-cp", junit, "-d", new File(dir, "classes").getPath(), source.getPath()));

        AntBuild.run(dir, "<target name='t'><junitview test='OnlyHere'><classpath path='classes'/></junitview></target>", "t");

        TestResult result = E2ETestListener.getInstance().getResult();
        assertEquals(1, result.runCount());
        assertTrue(result.wasSuccessful());
    }

    @Test
    public void missingSuiteAttributeFailsTheBuildAndShowsALoadError() throws Exception
    {
        try
        {
            // A testsuite without its testcases attribute has to fail the build; reaching fail()
            // means it did not.
            AntBuild.run(folder.getRoot(), "<target name='t'><testsuite/></target>", "t");
            fail();
        }
        catch (BuildException e)
        {
            assertTrue(e.getMessage().contains("testcases must be defined"));
        }
        // A failed load still shows in the window: the status line names the error and the list
        // holds one entry.
        assertEquals("Error loading testcases", status());
        assertEquals(1, ((JUnitTestListener) E2ETestListener.getInstance()).getListModel().getSize());
    }

    /**
     * Two test cases of the plug-in: the suite's options give the text of the first, the second
     * writes its own text, which differs from the reference.
     */
    private static void writeSuite(File dir) throws Exception
    {
        // Reference file for both cases; same writes identical content, other does not.
        write(new File(dir, "ref.xml"), "<a>1</a>");
        // Backslashes become slashes so that the ${dir}/out and ${dir}/ref.xml paths built from it
        // use one separator; the escaped value of write.text stands for <a>1</a>, the text shared
        // by the cases, which other overrides with <a>2</a>.
        write(new File(dir, "suite.xml"), "<testcases>"
            + "<property name='dir' value='" + dir.getAbsolutePath().replace('\\', '/') + "'/>"
            + "<test name='WriteXml' class='" + WriteXml.class.getName() + "'/>"
            + "<options type='writexml'><option name='write.text' value='&lt;a&gt;1&lt;/a&gt;'/></options>"
            + testcase("same", "") + testcase("other", "<option name='write.text' value='&lt;a&gt;2&lt;/a&gt;'/>")
            + "</testcases>");
    }

    private static String testcase(String name, String option)
    {
        // Each case writes out/<name>.xml under dir and compares it with ref.xml through
        // XMLCompare; option adds further entries inside the case's options element.
        return "<testcase name='" + name + "' type='WriteXml'><property name='out' value='${dir}/out'/>"
            + "<options><option name='write.file' value='${out}/" + name + ".xml'/>" + option + "</options>"
            + "<results><XMLCompare><test file='${out}/" + name + ".xml'/><reference file='${dir}/ref.xml'/>"
            + "</XMLCompare></results></testcase>";
    }

    private static void write(File file, String text) throws Exception
    {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The texts of the counter labels once the queued updates are shown.
     */
    private static List<String> counters() throws Exception
    {
        // Waits until the events queued before it on the event thread have run, so the labels show
        // the latest counts.
        SwingUtilities.invokeAndWait(() -> { });
        List<String> result = new ArrayList<String>();
        CounterPanel panel = (CounterPanel) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
        for (Component label : panel.getComponents())
        {
            // The cast expects every child of the counter panel to be a JLabel; their texts, such
            // as "Runs: 2/2", form the list whose toString the tests compare.
            result.add(((JLabel) label).getText());
        }
        return result;
    }

    private static <T> T find(Container container, Class<T> type)
    {
        // Depth-first search in component order: the first component of the type is returned, and
        // null if none lies below container.
        for (Component child : container.getComponents())
        {
            T result = type.isInstance(child) ? type.cast(child)
                : child instanceof Container ? find((Container) child, type) : null;
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    private static String detail() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });
        FailureDetailView view = (FailureDetailView) JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());
        // The detail view's component is a JTextArea, whose text is empty when the selected node
        // has no failure.
        return ((JTextArea) view.getComponent()).getText();
    }

    private static String status() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });
        return ((JUnitStatusLine) JUnitGuiRegistry.getInstance().getGui(JUnitStatusLine.class.getName())).getText();
    }
}
