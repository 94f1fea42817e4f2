/*
 * Uses the cvs command line program to build a real local repository with two packages, check it
 * out twice and change files in one working copy, then runs the report tasks through AntBuild
 * against that copy. A second run after a commit from the other copy shows the reports following
 * the repository revision. The second test checks the package names reported when the checkout
 * folder is named other than its module. The cvs program must be on the path, since the helper
 * starts it by name.
 */
package ch.e2e.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CVS reports on a local repository served by the cvs program.
 */
public class CvsTasksTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dir;
    private String root;

    @Test
    public void reportsChangedFilesAndPackages() throws Exception
    {
        dir = folder.getRoot();
        root = new File(dir, "repo").getAbsolutePath();
        cvs(dir, "-d", root, "init");
        FileTasksTest.write(dir, "import/pkgA/a.txt", "a\n");
        FileTasksTest.write(dir, "import/pkgB/b.txt", "b\n");
        // Imports the import folder as module work with a vendor tag and a release tag, so pkgA
        // and pkgB become top-level folders of the module.
        cvs(new File(dir, "import"), "-d", root, "import", "-m", "init", "work", "vendor", "start");
        cvs(dir, "-d", root, "checkout", "work");
        // A second working copy named other, used later to commit a change the first copy lacks.
        cvs(dir, "-d", root, "checkout", "-d", "other", "work");
        // A local edit that is never committed, so the first report must list pkgA/a.txt as
        // modified.
        FileTasksTest.write(dir, "work/pkgA/a.txt", "a changed\n");

        String cvsAttributes = "cvsroot='" + root + "' dest='work'";
        String targets = "<target name='report'>"
            + "<cvsreport " + cvsAttributes + " property='modified' fileType='modified'/>"
            + "<cvsuptodate " + cvsAttributes + " package='pkgB' property='pkgB.uptodate'/>"
            + "<property name='pkgA.uptodate' value='true'/>"
            + "<cvsuptodate " + cvsAttributes + " package='pkgA' property='pkgA.uptodate'/>"
            + "<cvsuptodate " + cvsAttributes + " package='pkgC' property='pkgC.uptodate'/>"
            + "<cvspackagechangedreport " + cvsAttributes + " statusFile='status.txt' property='changed'/>"
            + "<cvspackagelist " + cvsAttributes + " property='listed'/>"
            + "</target>";
        Project first = AntBuild.run(dir, targets, "report");
        assertEquals("pkgA/a.txt", first.getProperty("modified"));
        assertEquals("true", first.getProperty("pkgB.uptodate"));
        assertNull(first.getProperty("pkgA.uptodate"));
        // cvs knows no such package and says so on its error output only
        assertNull(first.getProperty("pkgC.uptodate"));
        // In the first run both packages are reported, space separated in the order pkgA pkgB, by
        // the changed report and the list alike.
        assertEquals("pkgA pkgB", first.getProperty("changed"));
        assertEquals("pkgA pkgB", first.getProperty("listed"));

        // a commit from another working copy gives pkgB a newer repository revision
        FileTasksTest.write(dir, "other/pkgB/b.txt", "b changed\n");
        cvs(new File(dir, "other"), "-d", root, "commit", "-m", "change");
        Project second = AntBuild.run(dir, targets, "report");
        // After the commit from other, the first copy's pkgB is behind the repository, so its
        // uptodate property is unset and pkgB alone is reported.
        assertNull(second.getProperty("pkgB.uptodate"));
        assertEquals("pkgB", second.getProperty("changed"));
        assertEquals("pkgB", second.getProperty("listed"));
    }

    @Test(timeout = 60000)
    public void reportsPackagesOfACheckoutNamedOtherThanItsModule() throws Exception
    {
        dir = folder.getRoot();
        root = new File(dir, "repo").getAbsolutePath();
        cvs(dir, "-d", root, "init");
        FileTasksTest.write(dir, "import/pkgA/a.txt", "a\n");
        cvs(new File(dir, "import"), "-d", root, "import", "-m", "init", "work", "vendor", "start");
        cvs(dir, "-d", root, "checkout", "-d", "other", "work");

        String cvsAttributes = "cvsroot='" + root + "' dest='other'";
        Project project = AntBuild.run(dir, "<target name='report'>"
            + "<cvspackagechangedreport " + cvsAttributes + " statusFile='status.txt' property='changed'/>"
            + "<cvspackagelist " + cvsAttributes + " property='listed'/>"
            + "</target>", "report");
        // With dest other, the packages are named with the module as prefix, work/pkgA, not with
        // the folder name.
        assertEquals("work/pkgA", project.getProperty("changed"));
        assertEquals("work/pkgA", project.getProperty("listed"));
    }

    private static void cvs(File workDir, String... args) throws Exception
    {
        // Puts cvs -Q in front of the arguments, so ("-d", root, "init") runs as cvs -Q -d root
        // init; inheritIO sends the program's output to the test's console, and any non-zero exit
        // fails the test at once.
        String[] command = new String[args.length + 2];
        command[0] = "cvs";
        command[1] = "-Q";
        System.arraycopy(args, 0, command, 2, args.length);
        Process process = new ProcessBuilder(command).directory(workDir).inheritIO().start();
        assertEquals(0, process.waitFor());
    }
}
