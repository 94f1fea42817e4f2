/*
 * Writes input files into a temporary folder, runs one target through AntBuild that uses each file
 * task of the library, then reads back the files and properties it produced. The static write and
 * read helpers, which use UTF-8 and create parent folders, are also used by the other task tests
 * of the package. Two further tests pin down edge cases: a template name defined in both an
 * including and an included stylesheet, and a partial match of the remove filter at the end of
 * input.
 */
package ch.e2e.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ch.e2e.dom.DomUtilities;

/**
 * Writing and transforming files from a build file.
 */
public class FileTasksTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesAndTransformsFiles() throws Exception
    {
        File dir = folder.getRoot();
        write(dir, "config.txt", "host=OLD\nport=Old\n");
        write(dir, "doc.xml", "<root><item name='a' path='/old/x'>first</item><item name='b' path='/old/y'/></root>");
        // A CRLF line end and no final newline, so the newline filter must turn the \r\n pair into
        // a single "|", giving abcdef|line2 once XYZ is removed.
        write(dir, "in.txt", "abcXYZdef\r\nline2");
        // main.xsl includes part.xsl and both declare xsl:output with different methods; the
        // compiled result must keep only main's xml output, take in the helper template and drop
        // the include.
        write(dir, "xsl/main.xsl", "<!-- package xsl -->\n"
            + "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='xml'/><xsl:include href='part.xsl'/>"
            + "<xsl:template match='/'><out/></xsl:template></xsl:stylesheet>");
        write(dir, "xsl/part.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/><xsl:template name='helper'><x/></xsl:template></xsl:stylesheet>");

        Project project = AntBuild.run(dir,
            "<target name='t'>"
            + "<property name='who' value='tester'/>"
            + "<text-file file='out/settings.txt' linewidth='10'>"
            + "<multilinecomment>abc\\nhello</multilinecomment>"
            + "<line comment='set by ${who}'>user = ${who}</line>"
            + "<comment>end</comment>"
            + "</text-file>"
            + "<text-file file='out/skipped.txt' if='undefined.property'><line>x</line></text-file>"
            + "<stringreplacer file='config.txt' backupfile='config.bak' ignorecase='true'>"
            + "<replacement oldstring='old' newstring='new'/></stringreplacer>"
            + "<stringreplacer value='a.b.c' oldstr='.' newstr='/' property='path'/>"
            + "<xpathfind document='doc.xml' xpath='item' property='first'/>"
            + "<xpathfind document='doc.xml' xpath='item[2]' attribute='name' property='second'/>"
            + "<xpathreplace document='doc.xml' xpath='item'>"
            + "<attribute name='path'><replace value='/old' replaceWith='/new'/></attribute>"
            + "<attribute name='name' value='z'/></xpathreplace>"
            + "<loadfile property='filtered' srcfile='in.txt'><filterchain>"
            + "<filterreader classname='ch.e2e.ant.RemoveFilter'><param name='remove' value='XYZ'/></filterreader>"
            + "<filterreader classname='ch.e2e.ant.ReplaceNewLineFilter'><param name='replace' value='|'/></filterreader>"
            + "</filterchain></loadfile>"
            + "<xsltcompiler srcdir='xsl' src='main' output='bin'/>"
            + "</target>", "t");

        // With linewidth 10 the multilinecomment, split into two lines at its literal \n, is boxed
        // by rows of ten hash signs, each text row being "# ", the text padded with spaces and a
        // closing "#": "# abc    #" is 2 + 3 + 4 + 1 = 10 characters. A line with a comment gets
        // it after two spaces and "#", and a plain comment is "#" followed by its text.
        assertEquals("##########\n# abc    #\n# hello  #\n##########\nuser = tester  #set by tester\n#end\n",
            read(dir, "out/settings.txt"));
        assertTrue(!new File(dir, "out/skipped.txt").exists());
        // ignorecase lets "old" match both OLD and Old; \r is stripped so the check holds whatever
        // line ends the rewritten file has, while the backup keeps the original text.
        assertEquals("host=new\nport=new\n", read(dir, "config.txt").replace("\r", ""));
        assertEquals("host=OLD\nport=Old\n", read(dir, "config.bak"));
        assertEquals("a/b/c", project.getProperty("path"));
        // xpath 'item' yields the text of the first matching item, and item[2] with attribute
        // yields that attribute of the second item, b.
        assertEquals("first", project.getProperty("first"));
        assertEquals("b", project.getProperty("second"));
        Document doc = DomUtilities.parse(new File(dir, "doc.xml"), false, false);
        // The second item shows both attribute edits: the nested replace changes the /old prefix
        // of path to /new, and value sets name to z outright.
        Element item = (Element) doc.getElementsByTagName("item").item(1);
        assertEquals("/new/y", item.getAttribute("path"));
        assertEquals("z", item.getAttribute("name"));
        assertEquals("abcdef|line2", project.getProperty("filtered"));

        // xsltcompiler writes bin/main.bin as a zip holding one entry of the same name, whose
        // content parses as the merged stylesheet.
        try (ZipFile zip = new ZipFile(new File(dir, "bin/main.bin")))
        {
            Document merged = DomUtilities.parse(zip.getInputStream(zip.getEntry("main.bin")), false, false);
            Element root = merged.getDocumentElement();
            // One output element only, with main's method xml kept over part's text, two templates
            // (main's match and part's named helper), and no include left.
            assertEquals(1, root.getElementsByTagNameNS("*", "output").getLength());
            assertEquals("xml", ((Element) root.getElementsByTagNameNS("*", "output").item(0)).getAttribute("method"));
            assertEquals(2, root.getElementsByTagNameNS("*", "template").getLength());
            assertEquals(0, root.getElementsByTagNameNS("*", "include").getLength());
        }
    }

    /**
     * A named template present in both the including and the included stylesheet must fail the
     * build with a BuildException.
     */
    @Test(expected = org.apache.tools.ant.BuildException.class)
    public void xsltCompilerRefusesATemplateNameDefinedTwice() throws Exception
    {
        File dir = folder.getRoot();
        String template = "<xsl:template name='same'/>";
        write(dir, "main.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:include href='part.xsl'/>" + template + "</xsl:stylesheet>");
        write(dir, "part.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + template + "</xsl:stylesheet>");
        AntBuild.run(dir, "<target name='t'><xsltcompiler srcdir='.' src='main' output='bin'/></target>", "t");
    }

    @Test
    public void removeFilterKeepsAPartialMatchAtTheEndOfInput() throws Exception
    {
        File dir = folder.getRoot();
        // "XY" starts the pattern "XYZ" but the input ends before a match completes, so the
        // held-back characters must still be emitted, keeping abcXY.
        write(dir, "in.txt", "abcXY");
        Project project = AntBuild.run(dir, "<target name='t'><loadfile property='filtered' srcfile='in.txt'><filterchain>"
            + "<filterreader classname='ch.e2e.ant.RemoveFilter'><param name='remove' value='XYZ'/></filterreader>"
            + "</filterchain></loadfile></target>", "t");
        assertEquals("abcXY", project.getProperty("filtered"));
    }

    static void write(File dir, String name, String text) throws Exception
    {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File dir, String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
