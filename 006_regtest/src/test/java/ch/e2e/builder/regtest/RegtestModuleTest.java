package ch.e2e.builder.regtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.regtest.event.TestSuiteTreeChangedEvent;
import ch.e2e.builder.regtest.testsuite.Library;
import ch.e2e.builder.regtest.testsuite.TestSuiteRoot;
import ch.e2e.builder.regtest.testsuite.TestSuiteRunTransaction;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.builder.regtest.testsuite.TestcaseRunTransaction;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.builder.regtest.tools.TestClassFactory;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestSuiteTemplateFactory;
import ch.e2e.test.Testable;
import ch.e2e.test.TypeFactory;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.xml.xpath.XPathConstants;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Document;

/**
 * The jobs of the regression-test module through the real E2EBuilder (modules.list), on a new
 * project. Needs a display (Xvfb). The tests build on each other and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegtestModuleTest {

    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static File project;
    private static RegressionTestModule module;

    /**
     * A test type that fails for test cases whose name starts with "bad".
     */
    public static class NameTest extends E2ETest {
        public void doTest() {
            assertFalse("bad name", getOwner().getName().startsWith("bad"));
        }

        public String getRecommendedCompareType() {
            return null;
        }
    }

    @BeforeClass
    public static void startBuilder() throws Exception {
        project = FOLDER.newFolder("project");
        TypeFactory.getInstance().addType("NameTest", NameTest.class.getName(), true, true, null);
        E2EBuilder.main(new String[] {project.getAbsolutePath()});
        module = (RegressionTestModule) E2EBuilder.getInstance().getModule("RegressionTestModule");
    }

    private static TestSuiteRoot root() {
        return (TestSuiteRoot) module.getSuiteModel().getRoot();
    }

    private static File suiteFolder() {
        return new File(project, "regressiontest/testsuite");
    }

    private static Testcase newTestcase(TreeTestSuite parent, String name) throws Exception {
        Testcase testcase = new Testcase("NameTest", (E2ETest) TypeFactory.getInstance().getType("NameTest").newInstance(), parent);
        testcase.setName(name);
        return testcase;
    }

    private static Document parse(File file) throws Exception {
        return DomUtilities.parse(file, false, false);
    }

    private static String xpath(File file, String xpath) throws Exception {
        return (String) DomUtilities.evaluate(parse(file), xpath, XPathConstants.STRING);
    }

    /**
     * Fires the run transaction through the host and waits for the tree refresh it ends with.
     */
    private static void run(E2EBuilderTransaction transaction, Testable test) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        EventController.register(e -> done.countDown(), TestSuiteTreeChangedEvent.class);
        EventController.fire(new DoTransactionEvent(RegtestModuleTest.class, transaction, test));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void job1TheProjectOpensWithTheTemplatesAndTheSuiteTree() throws Exception {
        assertTrue(new File(suiteFolder(), "testsuite.xml").isFile());
        assertTrue(new File(suiteFolder(), "global.settings.xml").isFile());
        assertEquals(project.getAbsolutePath(), root().getProperties().get("project.folder"));
        // the global settings are no suite of the tree
        assertEquals(0, root().getTestcases().size());
        assertTrue(module.getView().getSuiteTree().isShowing());
        assertSame(module.getLibraries(), module.getView().getLibrariesTree().getModel().getRoot());
    }

    @Test
    public void job2CreatedSuitesAndTestCasesArePersisted() throws Exception {
        TreeTestSuite suite = root().createNewTestsuite("Smoke Suite", 0);
        suite.insertTestcase(newTestcase(suite, "good"), 0);
        suite.insertTestcase(newTestcase(suite, "bad one"), 1);
        File file = new File(suiteFolder(), "Smoke_Suite/testsuite.xml");
        assertEquals(file, suite.getTestSuiteFile());
        assertEquals("Smoke Suite", xpath(file, "/testcases/@name"));
        assertEquals("NameTest", xpath(file, "/testcases/testcase[@name='bad one']/@type"));
        assertEquals("Smoke_Suite/testsuite.xml", xpath(new File(suiteFolder(), "testsuite.xml"), "/testcases/include[2]/@file"));
        // the include of the global settings stays
        assertEquals("global.settings.xml", xpath(new File(suiteFolder(), "testsuite.xml"), "/testcases/include[1]/@file"));
    }

    @Test
    public void job3RunningATestCaseAndASuiteGivesTheirResults() throws Exception {
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        Testcase good = (Testcase) suite.getTestcases().get(0);
        Testcase bad = (Testcase) suite.getTestcases().get(1);
        run(new TestcaseRunTransaction(), good);
        assertTrue(good.isRun());
        assertEquals(0, good.getErrors().size());
        assertEquals(11, module.getSuiteModel().getType(good));

        run(new TestSuiteRunTransaction(), root());
        assertEquals(1, bad.getErrors().size());
        assertEquals(12, module.getSuiteModel().getType(bad));
        File errors = new File(suiteFolder(), "Smoke_Suite/testsuite.errors");
        assertEquals("bad one", xpath(errors, "/Errors/Testcase[*]/@name"));
        assertEquals(2, parse(errors).getElementsByTagName("Testcase").getLength());
    }

    @Test
    public void job4RenameAndRemoveATestCase() throws Exception {
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        Testcase bad = (Testcase) suite.getTestcases().get(1);
        bad.rename("fixed");
        bad.persist("bad one");
        File file = suite.getTestSuiteFile();
        assertEquals("", xpath(file, "/testcases/testcase[@name='bad one']/@type"));
        assertEquals("NameTest", xpath(file, "/testcases/testcase[@name='fixed']/@type"));

        suite.deleteTestcase((Testcase) suite.getTestcases().get(0));
        assertEquals(1, parse(file).getElementsByTagName("testcase").getLength());
        assertEquals("fixed", suite.getTestcases().get(0).getName());
    }

    @Test
    public void job5TheTraceTestTypesAreTestActionsOfTheModule() throws Exception {
        // the test-action dialog lists the test actions; the class folder's manifest names the plug-in bundle
        assertTrue(TestClassFactory.getInstance().getTestActions().keySet().containsAll(
                Arrays.asList("WSDLImportTest", "Wsdl2SoapTest", "TestcaseTest", "RunImportWSDLTestcaseTest")));
        assertTrue(TestClassFactory.getInstance().getResultTests().containsKey("TestcaseCompare"));
    }

    @Test
    public void rule1TheLastResultsAreReadBackWithTheSuite() throws Exception {
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        run(new TestSuiteRunTransaction(), suite);
        E2ETestSuiteTemplateFactory.getInstance().removeTemplate(suite.getTestSuiteFile());
        TreeTestSuite loaded = new TreeTestSuite(E2ETestSuiteTemplateFactory.getInstance().getTemplate(suite.getTestSuiteFile(), false),
                root(), false);
        Testcase fixed = (Testcase) loaded.getTestcases().get(0);
        assertTrue(fixed.isRun());
        assertEquals(0, fixed.getErrors().size());
    }

    @Test
    public void rule2AChangedLibraryReloadsTheSuitesIncludingIt() throws Exception {
        Library library = new Library("Shared", module.getLibraries());
        module.getLibraries().add(library);
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        suite.insertTestSuite(suite.createTestSuite(
                E2ETestSuiteTemplateFactory.getInstance().getTemplate(library.getTestSuiteFile(), false), false), 0);
        TreeTestSuite included = (TreeTestSuite) suite.getTestcases().get(0);
        assertTrue(included.isLibrary());
        assertEquals("libraries/Shared", included.getPath());
        assertEquals("../libraries/Shared/library.xml", xpath(suite.getTestSuiteFile(), "/testcases/include/@file"));

        library.insertTestcase(newTestcase(library, "shared case"), 0);
        assertEquals("shared case", included.getTestcases().get(0).getName());
    }
}
