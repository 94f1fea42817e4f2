/*
 * Writes a minimal project on disk and opens it through the testcase model, walking WSDL folder,
 * service, port and operation down to the testcase. Root and its anonymous subclasses supply the
 * factory methods the abstract model classes need, with no other overrides. openOperation builds a
 * fresh Root on each call, so calling it again rereads everything from disk; tests use that to
 * check persistence. Covered are creating, renaming, copying and deleting testcases, saving and
 * reloading a request and building its envelope, a failed run without trace, boolean parsing, and
 * storing and clearing a fault result.
 */
package ch.e2e.builder.trace.testcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.execute.TestcaseNoTraceRunTransaction;
import ch.e2e.builder.trace.request.SOAPFault;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.builder.trace.testcase.parameter.ComplexParameter;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The testcase model on a project folder written by the test: testcase/.wsdl.folder.ids names the
 * WSDL folder w1, its .synchronous.id the operation folder op1 with template.xml and testcase t1.
 */
public class TestcaseModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File project;
    private File operationHome;

    /**
     * Test root: each WSDL folder creates testcase folders whose new testcases are plain anonymous
     * AbstractSynchronousTestcase instances; module name and message view are empty strings.
     */
    static class Root extends AbstractSynchronousTestcaseRoot {
        Root() {
            super("project");
        }

        public AbstractWSDLFolder getWSDLFolder(String name, File wsdlFolder, File idFile) {
            return new AbstractWSDLFolder(name, wsdlFolder, idFile) {
                public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File home) {
                    return new AbstractTestcaseFolder(template, home) {
                        public AbstractSynchronousTestcase createNewTestcase(String name) {
                            return new AbstractSynchronousTestcase(name, getTemplate(), getHome()) {
                            };
                        }
                    };
                }

                public String getModuleName() {
                    return "";
                }

                public String getMessageView() {
                    return "";
                }
            };
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void writeProject() throws IOException {
        project = tmp.newFolder("project");
        File testcases = new File(project, "testcase");
        // Id files start with a version line and then map names to folders: WSDL Shop to w1 here,
        // and below the operation key to op1.
        write(new File(testcases, ".wsdl.folder.ids"), "id.file.version=1\nShop=w1\n");
        write(new File(testcases, "w1/.synchronous.id"), "id.file.version=1\nShopService.ShopPort.order=op1\n");
        operationHome = new File(testcases, "w1/op1");
        // An rpc template for order: a string customer and a complex order holding an integer
        // count and an items array of strings.
        write(new File(operationHome, "template.xml"),
                "<template service='ShopService' port='ShopPort' operation='order' namespace='urn:shop'"
                        + " location='http://localhost:1/shop' soapAction='order' style='rpc'><request>"
                        + "<parameter name='customer' type='string'/>"
                        + "<parameter name='order' type='complex'><parameter name='count' type='integer'/>"
                        + "<parameter name='items' type='array'><parameter name='item' type='string'/></parameter></parameter>"
                        + "</request></template>");
        // An existing testcase with description first and status 6.
        write(new File(operationHome, "t1.testcase"), "description=first\nstatus=6\n");
    }

    /**
     * Opens the project from disk again on every call and returns the single operation folder
     * under ShopService/ShopPort, checking the asserted container type codes on the way.
     */
    private AbstractTestcaseFolder openOperation() {
        Root root = new Root();
        root.projectOpened(new E2EBuilderProject(project));
        TestcaseContainer wsdl = (TestcaseContainer) root.get("Shop");
        TestcaseContainer service = (TestcaseContainer) wsdl.getChild(0);
        TestcaseContainer port = (TestcaseContainer) service.getChild(0);
        assertEquals("ShopService/2,3", service.getName() + "/" + wsdl.getType() + "," + service.getType());
        assertEquals("ShopPort", port.getName());
        return (AbstractTestcaseFolder) port.getChild(0);
    }

    @Test
    public void readsTheTreeAndCreatesCopiesRenamesAndDeletesTestcases() throws Exception {
        AbstractTestcaseFolder operation = openOperation();
        assertEquals("order", operation.getName());
        AbstractSynchronousTestcase t1 = (AbstractSynchronousTestcase) operation.getChild(0);
        assertEquals("t1 first 6", t1.getName() + " " + t1.getDescription() + " " + t1.getStatus());
        // With t1 at status 6, the folder reports executed testcases.
        assertTrue(operation.hasExecutedTestcases());
        // The path runs from the root through WSDL, service, port and operation to the testcase:
        // six nodes.
        assertEquals(6, t1.getPath().length);

        // The default name is "testcase", and creating the testcase writes its .request file.
        AbstractSynchronousTestcase created = operation.createTestcase(operation.findDefaultTestcaseName());
        assertEquals("testcase", created.getName());
        assertTrue(new File(operationHome, "testcase.request").exists());
        // "testcase" is taken now, so the unique name gets the suffix 1.
        assertEquals("testcase1", operation.findUniqueTestcaseName("testcase"));

        // Renaming moves the files and rekeys the child map under the new name.
        operation.renameTestcase(created, "renamed");
        assertEquals("renamed", created.getName());
        assertFalse(new File(operationHome, "testcase.testcase").exists());
        assertSame(created, operation.getChildren().get("renamed"));

        created.setDescription("copy me");
        // The description must be saved to renamed.testcase before that file is copied, or the
        // copy would not carry it.
        created.saveProperties();
        write(new File(operationHome, "copy.testcase"), new String(Files.readAllBytes(new File(operationHome, "renamed.testcase").toPath()),
                StandardCharsets.UTF_8));
        // createNewTestcase reads copy.testcase from disk, and add registers it in the folder.
        AbstractSynchronousTestcase copy = operation.createNewTestcase("copy");
        operation.add(copy);
        assertEquals("copy me", copy.getDescription());

        operation.delete(t1);
        assertFalse(new File(operationHome, "t1.testcase").exists());

        AbstractTestcaseFolder reread = openOperation();
        // After reopening, the children are keyed by name in sorted order, and t1 stays deleted.
        assertEquals("[copy, renamed]", reread.getChildren().keySet().toString());
        // renamed was never run and reads back status 7, the same value clearResult gives below.
        assertEquals(7, ((Testcase) reread.getChild(1)).getStatus());
    }

    @Test
    public void savesAndReloadsTheRequestAndBuildsTheEnvelope() throws Exception {
        AbstractTestcaseFolder operation = openOperation();
        AbstractSynchronousTestcase testcase = operation.createTestcase("r");
        Request request = testcase.getRequest();
        Parameter customer = (Parameter) request.getChild(0);
        // Setting a value marks the parameter as changed.
        customer.setValue("Smith");
        assertTrue(customer.isChanged());
        ComplexParameter order = (ComplexParameter) request.getChild(1);
        ((Parameter) order.getChild(0)).setValue(3L);
        ArrayParameter items = (ArrayParameter) order.getChild(1);
        items.addItem().setValue("b");
        // addItem appended "b", and insertBefore puts the new item in front of it, so the array
        // reads a, b.
        Parameter first = items.insertBefore(items.getChild(0));
        first.setValue("a");
        assertTrue(first.isArrayItem());
        request.save(true);

        // A second folder over the same home creates a new testcase object, so the request is read
        // from r.request rather than taken from memory.
        Request reloaded = new AbstractTestcaseFolder(operation.getTemplate(), operationHome) {
            public AbstractSynchronousTestcase createNewTestcase(String name) {
                return new AbstractSynchronousTestcase(name, getTemplate(), getHome()) {
                };
            }
        }.createNewTestcase("r").getRequest();
        ComplexParameter reloadedOrder = (ComplexParameter) reloaded.getChild(1);
        assertEquals(Long.valueOf(3), ((Parameter) reloadedOrder.getChild(0)).getValue());
        assertEquals("a", ((Parameter) ((ArrayParameter) reloadedOrder.getChild(1)).getChild(0)).getValue());

        ((Parameter) reloaded.getChild(0)).setValue(null);
        Document envelope = reloaded.createRequestDocument();
        // rpc style wraps the parts in an element named after the operation, in the template
        // namespace urn:shop.
        assertEquals("order", envelope.getElementsByTagNameNS("urn:shop", "order").item(0).getLocalName());
        assertEquals("true", ((org.w3c.dom.Element) envelope.getElementsByTagName("customer").item(0))
                .getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
        // Both array items appear as item elements.
        assertEquals(2, envelope.getElementsByTagName("item").getLength());
    }

    @Test
    public void aRunWithoutTraceThatFailsGivesBackTheTimeoutAndTheTraceSetting() throws Exception {
        AbstractSynchronousTestcase testcase = openOperation().createTestcase("n");
        testcase.setTimeout(30);
        testcase.getTraceSettings().setEnabled(true);
        // mock outputs that do not parse: the request cannot be built
        write(testcase.getAdapterOutputsFile(), "<AdapterOutputs>");
        try {
            new TestcaseNoTraceRunTransaction(null, null).doTransaction(testcase);
            fail("the run did not fail");
        } catch (IllegalStateException e) {
            // the run fails while it builds the request
        }
        // The run leaves the timeout and the trace flag as they were set before it, even when it
        // fails.
        assertEquals(30, testcase.getTimeout());
        assertTrue(testcase.getTraceSettings().isEnabled());
    }

    @Test
    public void readsABooleanWrittenAsOne() throws Exception {
        // A template parameter of type boolean with a value element named after it, parsed the way
        // a stored request is read.
        Document document = DomUtilities.newDocument("request");
        Element template = document.createElement("parameter");
        template.setAttribute("name", "flag");
        template.setAttribute("type", "boolean");
        Element value = document.createElement("flag");
        value.setTextContent("1");
        // The text "1" reads as Boolean.TRUE, which xsd:boolean allows.
        assertEquals(Boolean.TRUE, Parameter.create(template, null, value).getValue());
    }

    @Test
    public void storesAFaultAsResultAndClearsIt() throws Exception {
        AbstractSynchronousTestcase testcase = openOperation().createTestcase("f");
        // Run information is recorded before the response, and the asserts below read it back from
        // system.info.
        testcase.setLastRunInfos();
        testcase.setResponse(new SOAPFault("RESPONSE_01", "Unknown Error", null));
        // A fault sets status 8 and shows faultstring as the second response watch.
        assertEquals(8, testcase.getStatus());
        assertEquals("faultstring", testcase.getResponseWatches().get(1).getName());
        assertEquals("Unknown Error", testcase.getResponseWatches().get(1).getValueAsString());
        File info = new File(testcase.getTraceFolder(), "system.info");
        // system.info in the trace folder records the template location.
        assertEquals("http://localhost:1/shop",
                DomUtilities.parse(info, false, false).getElementsByTagName("location").item(0).getTextContent());
        assertTrue(testcase.getResponseLog().exists());
        // A fault response is logged, and getUmlTree gives null for it.
        assertNull(testcase.getUmlTree());

        // Clearing resets the status to 7, deletes the trace folder and removes all child nodes.
        testcase.clearResult();
        assertEquals(7, testcase.getStatus());
        assertFalse(testcase.getTraceFolder().exists());
        assertEquals(0, testcase.getChildCount());
    }
}
