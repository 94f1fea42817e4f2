/*
 * Runs suite XML files through JUnit with a small Echo test plug-in that writes an option into a
 * file. It checks includes, targets, options inherited by type, property expansion, an XML compare
 * with ignored elements, and the log file. It also checks that a test case written back to XML
 * keeps only its own values, and how test types are found by name. Helpers write files into a
 * temporary folder and build testcase elements.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import junit.framework.TestResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ch.e2e.dom.DomUtilities;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.StringOption;

/**
 * Suite files run as a JUnit test: includes, targets, inherited options, compares and log file.
 */
public class E2ETestSuiteTest
  {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A test plug-in that writes its text option into its file option.
     */
    public static class Echo extends E2ETest
      {
        /**
         * The numbers are the options' indices, which set their order.
         */
        protected void createOptions()
          {
            addOption("echo.file", new FileOption("File", "echo.file", 1));
            addOption("echo.text", new StringOption("Text", "echo.text", 2));
          }

        public void doTest() throws Exception
          {
            File file = (File) getOptionValue("echo.file");
            // Creates the parent folders, since ${dir}/out exists only once a case writes into it.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ((String) getOptionValue("echo.text")).getBytes(StandardCharsets.UTF_8));
          }

        /**
         * Any compare named in the suite's results does the real checking; this only names the
         * recommended type.
         */
        public String getRecommendedCompareType()
          {
            return "XMLCompare";
          }
      }

    @Test
    public void runsAnIncludedSuiteWithInheritedAndExpandedOptions() throws Exception
      {
        File dir = folder.getRoot();
        write(dir, "ref.xml", "<a><stamp>0</stamp>v</a>");
        // The root suite sets dir with forward slashes so that it expands into valid paths on any
        // platform. Its options of type "echo" match the test Echo regardless of case, and give
        // each case a text containing its own ${case}. The second include is skipped because its
        // "if" property is not defined.
        write(dir, "suite.xml", "<testcases name='root'>"
            + "<property name='dir' value='" + dir.getAbsolutePath().replace('\\', '/') + "'/>"
            + "<test name='Echo' class='" + Echo.class.getName() + "'/>"
            + "<options type='echo'><option name='echo.text' value='&lt;a&gt;&lt;stamp&gt;${case}&lt;/stamp&gt;v&lt;/a&gt;'/></options>"
            + "<options type='XMLCompare'><option name='Ignored Elements' value='stamp'/></options>"
            + "<logfile name='log/run-${date}.log'><Header>Run of ${date}</Header></logfile>"
            + "<include file='sub/suite.xml'/><include file='missing.xml' if='undefined'/>"
            + "</testcases>");
        // The included suite gives each case its own output file and a check target that compares
        // it against ref.xml. Case "two" overrides the inherited text with <a>w</a>.
        write(dir, "sub/suite.xml", "<testcases name='sub'>"
            + "<options type='Echo'><option name='echo.file' value='${dir}/out/${case}.xml'/></options>"
            + "<target name='check'><results><XMLCompare><test file='${dir}/out/${case}.xml'/>"
            + "<reference file='${dir}/ref.xml'/></XMLCompare></results></target>"
            + testcase("one", "")
            + testcase("two", "<options><option name='echo.text' value='&lt;a&gt;w&lt;/a&gt;'/></options>")
            + "</testcases>");

        E2ETestSuite suite = new E2ETestSuite(new File[] {new File(dir, "suite.xml")}, null);
        TestResult result = new TestResult();
        suite.run(result);

        // one inherits its text, with its own property expanded, and differs only in an ignored element
        assertEquals(2, result.runCount());
        // Case two writes <a>w</a> against the reference <a><stamp>0</stamp>v</a>, which differs
        // beyond the ignored stamp element, so it is the only failure.
        assertEquals(1, result.failureCount());
        assertEquals("<a><stamp>one</stamp>v</a>", read(new File(dir, "out/one.xml")));
        // testAt(0) of the root is the included suite, whose second case is "two".
        E2ETestcase two = (E2ETestcase) ((E2ETestSuite) suite.testAt(0)).testAt(1);
        assertSame(two.getTest(), result.failures().nextElement().failedTest());
        ErrorElement error = two.getErrors().get(0);
        assertTrue(error.getMessage(), error.getMessage().startsWith("Test Failed Error - <XMLCompare>: "));
        assertTrue(error.hasDiffInfo());
        assertTrue(error.getFirstDiffErrorDetail().getTestResult().getTestData().trim().endsWith("<a>w</a>"));

        // ${date} in the log file name expands to today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String log = read(new File(dir, "log/run-" + today + ".log"));
        assertTrue(log, log.startsWith("Run of " + today));
        // Splitting on the marker gives one more piece than there are occurrences, so 2 means one
        // "started at" line for each test case.
        assertEquals(log, 2, log.split("' started at ").length - 1);

        // write back: own values only, run paths turned back into properties, errors as XML
        Document document = DomUtilities.parse(new java.io.StringReader("<r/>"), false, false);
        Utilities.insertProperties(two);
        Element written = two.toXml(document);
        error.appendTo(written);
        StringWriter xml = new StringWriter();
        DomUtilities.serialize(xml, written, false);
        assertTrue(xml.toString(), xml.toString().contains("<option name=\"echo.text\" value=\"&lt;a&gt;w&lt;/a&gt;\"/>"));
        assertTrue(xml.toString(), !xml.toString().contains("echo.file") && !xml.toString().contains("Ignored"));
        // The absolute output path of case two becomes ${dir}/out/two.xml again.
        assertTrue(xml.toString(), xml.toString().contains("<test file=\"${dir}/out/two.xml\"/>"));
        // Reading the Error element back must restore the message, the children and the diff info.
        ErrorElement read = new ErrorElement((Element) written.getElementsByTagName("Error").item(0));
        assertEquals(error.getMessage(), read.getMessage());
        assertEquals(error.getChildCount(), read.getChildCount());
        assertTrue(read.hasDiffInfo());
      }

    @Test
    public void findsTypesByNameIgnoringCaseWithoutCreatingThem() throws Exception
      {
        TypeFactory factory = TypeFactory.getInstance();
        // Lookup ignores case and returns the same TestType instance each time.
        assertSame(factory.getType("XMLCompare"), factory.getType("xmlcompare"));
        assertTrue(factory.getType("XmlCompare").isResultCompare());
        TestType echo = factory.getType(Echo.class.getName());
        assertTrue(echo.isTest() && !echo.isTask() && !echo.isResultCompare());
        assertSame(echo, ((E2ETest) echo.newInstance()).getType());
        // An unknown class name and a null name must both throw ClassNotFoundException.
        for (String unknown : new String[] {"no.such.Type", null})
          {
            try
              {
                factory.getType(unknown);
                fail(unknown);
              }
            catch (ClassNotFoundException e)
              {
              }
          }
      }

    @Test
    public void enumeratesItsChildrenThroughTests() throws Exception
      {
        File dir = folder.getRoot();
        write(dir, "suite.xml", "<testcases name='root'><test name='Echo' class='" + Echo.class.getName() + "'/>"
            + testcase("one", "") + testcase("two", "") + "</testcases>");
        E2ETestSuite suite = new E2ETestSuite(new File[] {new File(dir, "suite.xml")}, null);
        assertEquals(2, suite.testCount());
        // tests() must enumerate the same children as testAt, in the same order.
        assertEquals(Arrays.asList(suite.testAt(0), suite.testAt(1)), Collections.list(suite.tests()));
      }

    /**
     * Each case sets property case to its own name and calls the check target; the options string
     * is appended as given.
     */
    private static String testcase(String name, String options)
      {
        return "<testcase name='" + name + "' type='Echo'><property name='case' value='" + name + "'/>"
            + "<call target='check'/>" + options + "</testcase>";
      }

    private static void write(File dir, String name, String text) throws Exception
      {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
      }

    private static String read(File file) throws Exception
      {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      }
  }
