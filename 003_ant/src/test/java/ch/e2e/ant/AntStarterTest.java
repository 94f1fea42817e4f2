/*
 * Exercises the log console and the starter from the program side rather than through AntBuild. A
 * build file written to a temporary folder becomes a project bound to a console and given extra
 * properties, is started, and its log is read back from the text area inside the console's
 * viewport. The second test checks level filtering and clearing on a bare console, then the system
 * property that names the console class the factory builds, and the property names the project
 * factory reserves.
 */
package ch.e2e.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.e2e.ant.gui.AntConsole;
import ch.e2e.ant.gui.AntConsoleFactory;
import ch.e2e.ant.gui.AntConsoleImpl;
import ch.e2e.resource.Properties;

/**
 * Build files run from the program with the log console listening.
 */
public class AntStarterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void starterRunsABuildFileIntoTheConsole() throws Exception
    {
        File build = folder.newFile("build.xml");
        // Target t echoes one message at info level and one at verbose level, and copies ant.file
        // into a property so the test can see which build file the project was bound to; target
        // broken exists only to make the second start fail.
        Files.write(build.toPath(), Arrays.asList("<project default='t'>",
            "<target name='t'><echo message='hello ${who}'/><echo level='verbose' message='details'/>",
            "<property name='file' value='${ant.file}'/></target>",
            "<target name='broken'><fail message='stop'/></target></project>"));
        Properties properties = new Properties();
        properties.setProperty("who", "bob");
        AntConsole console = AntConsoleFactory.newConsoleInstance();
        // With the level at INFO, the verbose echo must stay out of the log, which the check for
        // "details" confirms.
        console.setDebugLevel(AntConsole.INFO);
        Project project = AntProjectFactory.createProject(build, console, properties);
        AntStarter.getInstance().start(project);

        // The console's view is a JTextArea, and its text is all the test sees of the log; the
        // expected start "t:\n    [echo] hello bob\n" puts the target name first and shows that
        // the who property handed to the factory was expanded to bob.
        String log = ((JTextArea) ((AntConsoleImpl) console).getViewport().getView()).getText();
        assertTrue(log, log.startsWith("t:\n    [echo] hello bob\n"));
        assertFalse(log, log.contains("details"));
        assertEquals(build.getAbsolutePath(), project.getProperty("file"));
        try
        {
            // Starting by file and target name must let the fail task's BuildException reach the
            // caller with its message unchanged, so fail() runs only if the build went through.
            AntStarter.getInstance().start(build, "broken");
            fail();
        }
        catch (BuildException e)
        {
            assertEquals("stop", e.getMessage());
        }
    }

    @Test
    public void consoleFiltersByDebugLevelAndFactoryTakesTheNamedConsole() throws Exception
    {
        AntConsoleImpl console = new AntConsoleImpl();
        // Logged while the console still has its starting level, this INFO line must not appear in
        // the text either.
        console.log("hidden", AntConsole.INFO);
        console.setDebugLevel(AntConsole.WARN);
        console.log("careful", AntConsole.WARN);
        console.log("chatty", AntConsole.INFO);
        console.log("broken", AntConsole.ERR);
        // At WARN only the WARN and ERR messages pass, each prefixed by its level word, ended by a
        // newline, and kept in the order logged.
        assertEquals("WARNING: careful\nERROR: broken\n", ((JTextArea) console.getViewport().getView()).getText());
        assertEquals(AntConsole.WARN, console.getDebugLevel());
        console.clear();
        assertEquals("", ((JTextArea) console.getViewport().getView()).getText());

        // The factory takes the class to build from this system property; clearing it in finally
        // keeps later tests in the same JVM on the default console.
        System.setProperty(AntConsoleFactory.ANTCONSOLE_SEARCH, Recorder.class.getName());
        try
        {
            assertTrue(AntConsoleFactory.newConsoleInstance() instanceof Recorder);
        }
        finally
        {
            System.clearProperty(AntConsoleFactory.ANTCONSOLE_SEARCH);
        }
        assertTrue(AntProjectFactory.antProperties.containsAll(Arrays.asList("ant.version", "basedir", "ant.file")));
    }

    /**
     * A console of another kind, named by the system property.
     */
    public static class Recorder extends AntConsoleImpl
    {
    }
}
