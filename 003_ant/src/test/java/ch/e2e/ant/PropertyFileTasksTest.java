/*
 * Stores the same seven properties into two files with java.util.Properties, runs
 * regexpropertyfile on one and e2epropertyfile on the other through AntBuild, then reads the first
 * back as plain properties and the second through the library's Properties class, which decodes
 * the string-array values that StringTools.createArrayString encoded.
 */
package ch.e2e.ant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.e2e.util.StringTools;

/**
 * Editing property files with regular expression keys and string-array values.
 */
public class PropertyFileTasksTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editsPropertyFiles() throws Exception
    {
        File dir = folder.getRoot();
        Properties initial = new Properties();
        initial.setProperty("port.http", "80");
        initial.setProperty("port.https", "443");
        initial.setProperty("name", "x");
        initial.setProperty("paths", StringTools.createArrayString(new String[] {"a", "b"}));
        initial.setProperty("old.one", "1");
        initial.setProperty("old.two", "2");
        initial.setProperty("list", StringTools.createArrayString(new String[] {"a", "b", "a"}));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "r.properties")))
        {
            initial.store(out, null);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "e.properties")))
        {
            initial.store(out, null);
        }

        // Entry keys are regular expressions, so port\..* matches port.http and port.https but not
        // name; type int with operation + adds the value to each, 80 to 81 and 443 to 444, while
        // the regexentry of the second file sets both to 0.
        AntBuild.run(dir,
            "<target name='t'>"
            + "<regexpropertyfile file='r.properties'>"
            + "<regexentry key='port\\..*' type='int' operation='+' value='1'/>"
            + "</regexpropertyfile>"
            + "<e2epropertyfile file='e.properties'>"
            + "<regexentry key='port\\..*' value='0'/>"
            + "<stringarrayentry key='paths' value='b,c' removeDuplicates='true'/>"
            + "<stringarrayentry key='fresh' operation='overwrite'><value>${ant.project.default-target}</value></stringarrayentry>"
            + "<entryremover><regexentry key='old\\..*'/><stringarrayentry key='list' value='a'/></entryremover>"
            + "</e2epropertyfile>"
            + "</target>", "t");

        Properties r = load(new File(dir, "r.properties"));
        assertEquals("81", r.getProperty("port.http"));
        assertEquals("444", r.getProperty("port.https"));
        assertEquals("x", r.getProperty("name"));

        ch.e2e.resource.Properties e = new ch.e2e.resource.Properties(new File(dir, "e.properties"));
        assertEquals("0", e.getProperty("port.http"));
        assertEquals("0", e.getProperty("port.https"));
        // paths a,b merged with b,c and removeDuplicates gives a,b,c, in order of first
        // appearance.
        assertArrayEquals(new String[] {"a", "b", "c"}, e.getStringArray("paths"));
        // overwrite sets fresh from the nested value text, in which the project's default target
        // resolves to t.
        assertArrayEquals(new String[] {"t"}, e.getStringArray("fresh"));
        // Removing a from list a,b,a drops only its first occurrence, leaving b,a, while the
        // regexentry inside entryremover removes both old keys.
        assertArrayEquals(new String[] {"b", "a"}, e.getStringArray("list"));
        assertFalse(e.containsKey("old.one") || e.containsKey("old.two"));
    }

    private static Properties load(File file) throws Exception
    {
        // Plain java.util.Properties, so the incremented values come back as the stored strings.
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file))
        {
            properties.load(in);
        }
        return properties;
    }
}
