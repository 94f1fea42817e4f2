/*
 * Imports a small WSDL written by the test into project/testcase/Shop, then reads the result back
 * through the testcase model. Each test gets a fresh temporary folder: the @Before method writes
 * shop.wsdl and fixes the testcases path without creating it. The imports go either through
 * ImportWSDLTransaction with a WSDLImport.Data or through WSDLImport.importWSDLFiles directly. The
 * tests check the id files, the per-operation template.xml, requests built from the templates,
 * merging versus replacing on reimport, host override and error reporting.
 */
package ch.e2e.builder.trace.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.trace.importer.WSDLImport.ImportError;
import ch.e2e.builder.trace.importer.WSDLImport.URLImportSource;
import ch.e2e.builder.trace.importer.WSDLImport.XSLTErrorException;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.traceviewer.execute.soap.ImportWSDLTransaction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A WSDL file written by the test imported into the testcase folder of a temporary project through
 * the import transaction, and read back by the testcase model.
 */
public class WSDLImportIntoProjectTest
{
    /**
     * One rpc binding with two operations. order takes a string part and the complex type Order,
     * whose unbounded item array and self-referencing next field exercise the nesting limit.
     * status overrides the style to document and uses an element part from a qualified schema. The
     * soap:address becomes the template location, and the soap:body namespace of order becomes its
     * namespace.
     */
    public static final String WSDL = "<definitions targetNamespace='urn:shop' xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop'>"
            + "<types><xsd:schema targetNamespace='urn:shop' elementFormDefault='qualified'>"
            + "<xsd:complexType name='Order'><xsd:sequence><xsd:element name='count' type='xsd:int'/>"
            + "<xsd:element name='item' type='xsd:string' maxOccurs='unbounded'/><xsd:element name='next' type='tns:Order'/>"
            + "</xsd:sequence></xsd:complexType>"
            + "<xsd:element name='status'><xsd:complexType><xsd:sequence><xsd:element name='id' type='xsd:string'/>"
            + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema></types>"
            + "<message name='orderIn'><part name='customer' type='xsd:string'/><part name='order' type='tns:Order'/></message>"
            + "<message name='statusIn'><part name='body' element='tns:status'/></message>"
            + "<portType name='ShopType'><operation name='order'><input message='tns:orderIn'/></operation>"
            + "<operation name='status'><input message='tns:statusIn'/></operation></portType>"
            + "<binding name='ShopBinding' type='tns:ShopType'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
            + "<operation name='order'><soap:operation soapAction='order'/><input><soap:body use='literal' namespace='urn:shop'/></input></operation>"
            + "<operation name='status'><soap:operation soapAction='status' style='document'/><input><soap:body use='literal'/></input></operation>"
            + "</binding><service name='ShopService'><port name='ShopPort' binding='tns:ShopBinding'>"
            + "<soap:address location='http://localhost:8080/shop'/></port></service></definitions>";

    /**
     * A new folder per test, deleted afterwards, so imports never see files left by another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File wsdl;
    private File testcases;

    @Before
    public void writeWsdl() throws Exception
    {
        wsdl = tmp.newFile("shop.wsdl");
        Files.write(wsdl.toPath(), WSDL.getBytes(StandardCharsets.UTF_8));
        // Only the project folder exists; testcase is left for the import to create, which lets
        // the failing-import test assert that nothing was created.
        testcases = new File(tmp.newFolder("project"), "testcase");
    }

    private void importFile(File file, boolean merge) throws Throwable
    {
        // Imports into testcase/Shop with the given merge flag and nesting level 2; the project
        // name "project" matches the folder created in writeWsdl.
        new ImportWSDLTransaction(null).doTransaction(new WSDLImport.Data(file.toURI().toURL(), new File(testcases, "Shop"), merge, 2,
                null, null, "project"));
    }

    private static String read(File file) throws Exception
    {
        // Reads the whole file as UTF-8; used to search generated templates as text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void importsAWsdlFileAsOperationFoldersWithRequestTemplates() throws Throwable
    {
        importFile(wsdl, false);

        // The WSDL name maps to its folder name in testcase/.wsdl.folder.ids.
        assertEquals("{Shop=Shop}", UniqueIdService.loadUniqueIds(new File(testcases, ".wsdl.folder.ids")).toString());
        File home = new File(testcases, "Shop");
        // Each service.port.operation key maps to its operation folder; the TreeMap sorts the keys
        // so the string comparison does not depend on hash order.
        assertEquals("{ShopService.ShopPort.order=order, ShopService.ShopPort.status=status}",
                new java.util.TreeMap<>(UniqueIdService.loadUniqueIds(new File(home, ".synchronous.id"))).toString());

        SynchronousTestcaseTemplate order = new SynchronousTestcaseTemplate(new File(home, "order/template.xml"));
        // isRPC is true for order because the binding style rpc applies when the operation sets
        // none; the namespace comes from soap:body and the location from soap:address.
        assertEquals("ShopService.ShopPort.order urn:shop http://localhost:8080/shop order true", order.getFullQualifiedName() + " "
                + order.getNamespace() + " " + order.getLocation() + " " + order.getSoapAction() + " " + order.isRPC());
        // the nesting level 2 expands Order and its next Order, not the third one
        assertTrue(read(order.getFile()).replaceAll(">\\s+<", "><").contains("<parameter name=\"item\" type=\"array\" typeName=\"string\">"
                + "<parameter name=\"item\" type=\"string\" typeName=\"string\"/></parameter>"
                + "<parameter name=\"next\" type=\"complex\" typeName=\"Order\"/></parameter></parameter></request>"));
        // Building a request for a testcase file that does not exist yet yields a sample with
        // every value nil; whitespace between tags is collapsed so indentation does not matter.
        String request = new Request(order, new File(home, "order/t.request")).getRequest().replaceAll(">\\s+<", "><");
        assertTrue(request, request.contains("<ns:order xmlns:ns=\"urn:shop\"><customer xsi:nil=\"true\"/><order><count xsi:nil=\"true\"/>"));

        SynchronousTestcaseTemplate status = new SynchronousTestcaseTemplate(new File(home, "status/template.xml"));
        assertFalse(status.isRPC());
        String sample = new Request(status, new File(home, "status/t.request")).getRequest().replaceAll(">\\s+<", "><");
        // The backreferences require each element's prefix to be bound to urn:shop on that
        // element; id is qualified because the schema sets elementFormDefault to qualified.
        assertTrue(sample, sample.matches("(?s).*<(\\w+):status xmlns:\\1=\"urn:shop\"><(\\w+):id xmlns:\\2=\"urn:shop\"/></\\1:status>.*"));
    }

    @Test
    public void reimportMergesOrReplacesAndMayTakeACustomHost() throws Throwable
    {
        importFile(wsdl, false);
        // A user testcase in the order folder, used to tell a merge from a replace.
        File testcase = new File(testcases, "Shop/order/t1.testcase");
        Files.write(testcase.toPath(), "status=7\n".getBytes(StandardCharsets.UTF_8));

        // A merge with host example.org:9090 and nesting level 8 keeps the user testcase and
        // rewrites only the host and port of the location.
        WSDLImport.importWSDLFiles(new URLImportSource(wsdl.toURI().toURL()), "example.org:9090", null, new File(testcases, "Shop"), true, 8);
        assertTrue(testcase.exists());
        assertTrue(read(new File(testcases, "Shop/order/template.xml")).contains("location=\"http://example.org:9090/shop\""));

        // A non-merging import replaces the folder: the user testcase disappears and the location
        // is taken from the WSDL again.
        importFile(wsdl, false);
        assertFalse(testcase.exists());
        assertTrue(read(new File(testcases, "Shop/order/template.xml")).contains("location=\"http://localhost:8080/shop\""));
    }

    @Test
    public void repositoryImportIsReportedAsNotSupported() throws Throwable
    {
        File repository = tmp.newFile("shop.rep");
        try
        {
            importFile(repository, false);
            fail();
        }
        catch (ImportError e)
        {
            // A .rep file is rejected with an ImportError whose message is the not-supported
            // constant and whose repository is the file name.
            assertEquals(StringConstants.WSDL_IMPORT_REPOSITORY_NOT_SUPPORTED + " shop.rep", e.getMessage() + " " + e.getRepository());
        }
    }

    @Test
    public void unresolvedTypesAndOtherDocumentsAreScriptErrors() throws Throwable
    {
        // Points the order part at an undefined type so that the import reports an unresolved
        // type.
        Files.write(wsdl.toPath(), WSDL.replace("type='tns:Order'/></message>", "type='tns:Missing'/></message>")
                .getBytes(StandardCharsets.UTF_8));
        File other = tmp.newFile("other.wsdl");
        Files.write(other.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
        try
        {
            // Both files are transformed together; the single exception lists one error per file,
            // each prefixed by the file's base name.
            new WSDLImport.FileImportSource(new File[] {wsdl, other}).createTestcasesDocument();
            fail();
        }
        catch (XSLTErrorException e)
        {
            assertEquals("shop: Type tns:Missing of order not found.\nother: The document is not a WSDL 1.1 document.", e.getMessage());
        }
        try
        {
            WSDLImport.importWSDLFiles(new URLImportSource(other.toURI().toURL()), null, null, new File(testcases, "Other"), false, 8);
            fail();
        }
        catch (XSLTErrorException e)
        {
            // A failed import leaves no trace on disk, not even the testcase folder.
            assertFalse(testcases.exists());
        }
    }
}
