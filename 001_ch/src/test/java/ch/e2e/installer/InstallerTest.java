/*
 * Runs the example installer and its uninstaller as real programs in a child JVM, because both end
 * with System.exit, and checks the files, exit codes and build runs they leave behind. Before each
 * test packExample uses Ant to build example.zip and data.jar into a temporary folder, next to a
 * copy of installer.xml whose build-file path is made absolute. writeProperties derives
 * install.properties from the example's own file. start launches each main class with that folder
 * as the working directory, so the relative file names in the arguments resolve there. Wizard runs
 * go through WizardDriver, which clicks the next and finish buttons.
 */
package ch.e2e.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer and the uninstaller started as their own programs (in a child JVM, since both end
 * with System.exit) on the example of example/installer, with the data jar its build file packs.
 */
public class InstallerTest
  {
    /**
     * Relative to the working directory of the test JVM, so the tests must be started from the
     * project root.
     */
    private static final File EXAMPLE = new File("example/installer");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The temporary folder of the current test: it receives the packed jars, the generated files
     * and the installation target.
     */
    private File dir;

    @Before
    public void packDataJar() throws Exception
      {
        dir = folder.getRoot();
        packExample(dir);
      }

    /** Packs example.zip and data.jar of the example into the folder, beside a copy of its installer XML. */
    static void packExample(File dir) throws Exception
      {
        // Ant user properties override any property the build file sets, so zip and data.jar point
        // the "data" target at the temporary folder instead of the example's own output.
        Project project = new Project();
        project.init();
        // the test runner's own basedir system property would win over the build file's
        project.setBasedir(EXAMPLE.getAbsolutePath());
        project.setUserProperty("zip", new File(dir, "example.zip").getAbsolutePath());
        project.setUserProperty("data.jar", new File(dir, "data.jar").getAbsolutePath());
        ProjectHelper.configureProject(project, new File(EXAMPLE, "build.xml"));
        project.executeTarget("data");
        // The installer XML refers to the build file by a path relative to the project root, which
        // would not resolve from the child JVM's working directory, so the copy gets the absolute
        // path.
        String installer = new String(Files.readAllBytes(new File(EXAMPLE, "installer.xml").toPath()), StandardCharsets.UTF_8);
        installer = installer.replace("example/installer/build.xml", new File(EXAMPLE, "build.xml").getAbsolutePath());
        Files.write(new File(dir, "installer.xml").toPath(), installer.getBytes(StandardCharsets.UTF_8));
      }

    @Test
    public void guilessInstallAndUninstallLeaveNothing() throws Exception
      {
        // A guiless install reads its answers from install.properties, so console.home=x stands in
        // for the value the wizard form would supply.
        File target = new File(dir, "target");
        writeProperties(target, "console.home=x");
        assertEquals(0, start("ch.e2e.installer.Installer", "-installerfile", "installer.xml", "-jarfile", "data.jar",
            "-guiless", "-installproperties", "install.properties"));
        assertTrue(new File(target, "bin/hello.sh").isFile());
        // The second line of install.info must record the absolute install folder, as
        // folder=<path>.
        assertEquals("folder=" + target.getAbsolutePath(), Files.readAllLines(new File(target, "install.info").toPath()).get(1));
        assertTrue(new File(target, "uninstaller.config").isFile());

        // The uninstaller always shows a wizard, so it is driven through WizardDriver even after a
        // guiless install; it must remove the whole target folder.
        assertEquals(0, start(WizardDriver.class.getName(), "ch.e2e.installer.Uninstaller", "-path", target.getPath(),
            "-orgpath", target.getPath()));
        assertFalse(target.exists());
      }

    @Test
    public void wizardInstallsIntoTheFolderOfItsForm() throws Exception
      {
        // No properties file is written: the wizard's own form supplies the folder, and
        // example-install comes out relative to the working directory.
        assertEquals(0, start(WizardDriver.class.getName(), "ch.e2e.installer.Installer", "-installerfile", "installer.xml",
            "-jarfile", "data.jar"));
        assertTrue(new File(dir, "example-install/README.txt").isFile());
      }

    @Test
    public void wizardAsksTheInputsOfItsBuildAndCancelTakesTheDefault() throws Exception
      {
        File answers = new File(dir, "answers.txt");
        // Three input tasks: Cancel on the first returns its default "first"; the choice with
        // validargs has no Cancel, so OK keeps its first value "small"; Cancel on the third
        // returns "third". The echo then writes "first,small,third".
        Files.write(new File(dir, "inputs.xml").toPath(), Arrays.asList("<project default='t'><target name='t'>",
            "<input message='Name? %DEFAULT%typed' defaultvalue='first' addproperty='a'/>",
            "<input message='Size?' validargs='small,big' addproperty='b'/>",
            "<input message='Where? %DEFAULT%typed' defaultvalue='third' addproperty='c'/>",
            "<echo file='" + answers.getAbsolutePath() + "' message='${a},${b},${c}'/></target></project>"));
        Files.write(new File(dir, "inputs-installer.xml").toPath(), Arrays.asList("<installer title='Inputs'>",
            "<install name='install' antfile='" + new File(dir, "inputs.xml").getAbsolutePath() + "' target='t'/></installer>"));
        assertEquals(0, start(WizardDriver.class.getName(), "ch.e2e.installer.Installer", "-installerfile", "inputs-installer.xml"));
        // the choice offers no Cancel, so it is answered with OK; the text prompt after it offers Cancel again
        assertEquals("first,small,third", new String(Files.readAllBytes(answers.toPath()), StandardCharsets.UTF_8));
      }

    @Test
    public void aBuildWhoseTargetsAntcallEachOtherIsInstalled() throws Exception
      {
        File done = new File(dir, "done.txt");
        // t antcalls a; a antcalls b with again=1; b antcalls a again, which inherits again=1 and
        // is skipped by its unless, so the recursion ends after one round and b touches done.txt.
        Files.write(new File(dir, "loop.xml").toPath(), Arrays.asList("<project default='t'><target name='t'><antcall target='a'/></target>",
            "<target name='a' unless='again'><antcall target='b'><param name='again' value='1'/></antcall></target>",
            "<target name='b'><antcall target='a'/><touch file='" + done.getAbsolutePath() + "'/></target></project>"));
        Files.write(new File(dir, "loop-installer.xml").toPath(), Arrays.asList("<installer title='Loop'>",
            "<install name='install' antfile='" + new File(dir, "loop.xml").getAbsolutePath() + "' target='t'/></installer>"));
        writeProperties(new File(dir, "target"), "console.home=x");
        assertEquals(0, start("ch.e2e.installer.Installer", "-installerfile", "loop-installer.xml", "-guiless",
            "-installproperties", "install.properties"));
        assertTrue(done.isFile());
      }

    @Test
    public void guilessModeDemandsItsPropertiesFile() throws Exception
      {
        File target = new File(dir, "target");
        // An empty string in place of console.home leaves the properties file with no console.home
        // line at all.
        writeProperties(target, "");
        // Exit codes reach the parent as an unsigned byte, so -3 arrives as 253, -1 as 255 and -2
        // as 254: a file without console.home gives 253, omitting -installproperties gives 255,
        // and a missing file gives 254.
        assertEquals(-3 & 0xff, start("ch.e2e.installer.Installer", "-installerfile", "installer.xml", "-guiless",
            "-installproperties", "install.properties"));
        assertEquals(-1 & 0xff, start("ch.e2e.installer.InstallerLauncher", "-installerfile", "installer.xml", "-guiless"));
        assertEquals(-2 & 0xff, start("ch.e2e.installer.Installer", "-installerfile", "installer.xml", "-guiless",
            "-installproperties", "missing.properties"));
        assertFalse(target.exists());
      }

    /**
     * Copies every line of the example's install.properties except those starting with
     * install.dir, zip or console.home, then appends its own values for these three keys.
     */
    private void writeProperties(File target, String consoleHome) throws Exception
      {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(EXAMPLE, "install.properties").toPath()))
          {
            if (!line.startsWith("install.dir") && !line.startsWith("zip") && !line.startsWith("console.home"))
              {
                lines.add(line);
              }
          }
        lines.addAll(Arrays.asList("install.dir=" + target.getAbsolutePath(), "zip=" + new File(dir, "example.zip").getAbsolutePath(),
            consoleHome));
        Files.write(new File(dir, "install.properties").toPath(), lines);
      }

    /** Runs the main class with the arguments in a child JVM in the temporary folder and returns its exit code. */
    private int start(String... mainAndArgs) throws Exception
      {
        // The child reuses the test JVM's java binary and class path; -Dzip gives it the archive
        // path as a system property as well.
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Dzip=" + new File(dir, "example.zip").getAbsolutePath(), "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(mainAndArgs));
        Process process = new ProcessBuilder(command).directory(dir).inheritIO().start();
        // After 120 seconds a hanging wizard is killed; the second waitFor then returns the exit
        // code of the killed process, so the test fails instead of hanging.
        if (!process.waitFor(120, TimeUnit.SECONDS))
          {
            process.destroyForcibly();
          }
        return process.waitFor();
      }
  }
