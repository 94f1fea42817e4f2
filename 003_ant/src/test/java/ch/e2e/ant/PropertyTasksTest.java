/*
 * Prepares two text files with different modification times and an empty jar whose manifest
 * carries an Implementation-Version, runs one target through AntBuild with each property task of
 * the library, and checks the resulting properties one by one. The second test checks that
 * variable sets nothing when the key has no value and no default is given.
 */
package ch.e2e.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Setting and deriving properties from a build file.
 */
public class PropertyTasksTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void setsAndDerivesProperties() throws Exception
    {
        File dir = folder.getRoot();
        Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(dir, "b.txt").toPath(), "b".getBytes());
        // a.txt gets a fixed time far in the past while b.txt keeps the time it was written, so
        // b.txt is the newer file.
        new File(dir, "a.txt").setLastModified(1000000000000L);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Implementation-Version", "4.2");
        // Closing the stream at once leaves a jar that holds only the manifest, which is all
        // manifestreader reads.
        new JarOutputStream(new FileOutputStream(new File(dir, "lib.jar")), manifest).close();

        // host.name is set, so v takes its value, while missing.key falls back to the default;
        // defaultproperty takes its default when the value is empty and ignoreEmptyValue is true,
        // or when the named file is missing.
        Project project = AntBuild.run(dir,
            "<target name='t'>"
            + "<property name='host.name' value='server'/>"
            + "<variable property='v' key='host.name' default='none'/>"
            + "<variable property='w' key='missing.key' default='fallback'/>"
            + "<defaultproperty name='d' value='' ignoreEmptyValue='true' default='dflt'/>"
            + "<defaultproperty name='e' file='missing.properties' default='kept'/>"
            + "<charreplacer value='a-b-c' oldChar='-' newChar='_' property='c1'/>"
            + "<charreplacer value='a-b-c' oldChar='-' property='c2'/>"
            + "<substring str='key=value' before='=' property='s1'/>"
            + "<substring str='a.b.c' after='.' last='true' property='s2'/>"
            + "<substring str='abcdef' beginIndex='1' endIndex='3' property='s3'/>"
            + "<hash hashObject='text' property='h'/>"
            + "<filedatecomparer file1='a.txt' file2='b.txt' property='newer' newFile='true'/>"
            + "<filedatecomparer file1='a.txt' file2='b.txt' property='older' newFile='false'/>"
            + "<filenamelist property='files' listsep=',' filesep='/'><fileset dir='.' includes='*.txt'/></filenamelist>"
            + "<manifestreader jarfile='lib.jar' prefix='m'/>"
            + "</target>", "t");

        assertEquals("server", project.getProperty("v"));
        assertEquals("fallback", project.getProperty("w"));
        assertEquals("dflt", project.getProperty("d"));
        assertEquals("kept", project.getProperty("e"));
        assertEquals("a_b_c", project.getProperty("c1"));
        // Without newChar the old character is removed, so a-b-c becomes abc.
        assertEquals("abc", project.getProperty("c2"));
        assertEquals("key", project.getProperty("s1"));
        // before takes the part ahead of the first "=", after with last the part behind the last
        // ".", and the indices work like String.substring: 1 to 3 of abcdef gives bc.
        assertEquals("c", project.getProperty("s2"));
        assertEquals("bc", project.getProperty("s3"));
        // hash must give the decimal String.hashCode of the text.
        assertEquals(String.valueOf("text".hashCode()), project.getProperty("h"));
        // newFile true picks the newer of the two files by name, false the older.
        assertEquals("b.txt", project.getProperty("newer"));
        assertEquals("a.txt", project.getProperty("older"));
        // filenamelist joins the matched names with listsep, a.txt before b.txt.
        assertEquals("a.txt,b.txt", project.getProperty("files"));
        // Each main manifest attribute becomes a property named by the prefix, a dot and the
        // attribute name.
        assertEquals("4.2", project.getProperty("m.Implementation-Version"));
    }

    @Test
    public void variableWithoutValueOrDefaultLeavesPropertyUnset() throws Exception
    {
        Project project = AntBuild.run(folder.getRoot(),
            "<target name='t'><variable property='v' key='nothing'/></target>", "t");
        assertNull(project.getProperty("v"));
    }
}
