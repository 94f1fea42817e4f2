/*
 * Runs one target through AntBuild that uses each loop form, antfile and targetcall with if and
 * unless, and the isfile condition. Every loop appends to the same loop.out, so one string shows
 * both the order of the items and how they were split.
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
 * Loops, calls of other build files and targets with conditions, and the isfile condition.
 */
public class ControlFlowTasksTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loopsAndCallsTargets() throws Exception
    {
        File dir = folder.getRoot();
        FileTasksTest.write(dir, "lines.txt", "one\ntwo\n");
        FileTasksTest.write(dir, "other.xml", "<project default='o'><target name='o'>"
            + "<echo file='${basedir}/other.out' message='called ${value}'/></target></project>");

        // The list 'a, b,c' must come out as a;b;c, so items are trimmed; the file loop gives one
        // item per line, and the loop whose if property is unset must not run, since no "!"
        // appears. Because basedir is always set, both unless calls must be skipped and only the
        // if targetcall runs, giving "yes;" alone.
        Project project = AntBuild.run(dir,
            "<target name='t'>"
            + "<loop str='a, b,c'><echo file='loop.out' append='true' message='${next};'/></loop>"
            + "<loop file='lines.txt' next='line'><echo file='loop.out' append='true' message='${line};'/></loop>"
            + "<tokenizer-loop str='x|y' delim='|' token='tok'><echo file='loop.out' append='true' message='${tok};'/></tokenizer-loop>"
            + "<loop str='never' if='undefined.property'><echo file='loop.out' append='true' message='!'/></loop>"
            + "<antfile antfile='other.xml' dir='.' inheritall='false'><property name='value' value='v1'/></antfile>"
            + "<antfile antfile='other.xml' unless='basedir'><property name='value' value='v2'/></antfile>"
            + "<targetcall target='called' if='basedir'><param name='p' value='yes'/></targetcall>"
            + "<targetcall target='called' unless='basedir'><param name='p' value='no'/></targetcall>"
            + "<condition property='is.file'><isfile file='lines.txt'/></condition>"
            + "<condition property='dir.is.file'><isfile file='.'/></condition>"
            + "</target>"
            + "<target name='called'><echo file='called.out' append='true' message='${p};'/></target>", "t");

        assertEquals("a;b;c;one;two;x;y;", FileTasksTest.read(dir, "loop.out"));
        // The nested value property must reach other.xml even with inheritall false, and
        // ${basedir} there must resolve to this folder, where other.out is found.
        assertEquals("called v1", FileTasksTest.read(dir, "other.out"));
        assertEquals("yes;", FileTasksTest.read(dir, "called.out"));
        assertEquals("true", project.getProperty("is.file"));
        // isfile is false for a directory, and a false condition leaves its property unset, so the
        // check is for null, not "false".
        assertNull(project.getProperty("dir.is.file"));
    }
}
