/*
 * Writes an RPC-style WSDL with one operation, two reference documents and a suite into a
 * temporary folder, runs the suite through an Ant target and reads the JUnit result the listener
 * collected. The import case converts the WSDL folder and is compared with a reference holding
 * exactly the expected text. The SOAP case converts the single file and is compared with a
 * reference that differs in one attribute, so one run passes and the other must fail, naming its
 * output file.
 */
package ch.e2e.builder.trace.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.e2e.ant.AntBuild;
import ch.e2e.ant.gui.junit.E2ETestListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WSDLImportTest and Wsdl2SoapTest, registered by the plug-in's type bundle, run in a suite from
 * Ant: the testcases document of a WSDL the test writes is compared with a reference, once equal
 * and once different.
 */
public class ImporterTestTypesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception
    {
        // Creates missing parent folders such as wsdl or ref so nested paths can be written; an
        // already existing folder is fine.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void suiteRunsTheImportTypesAgainstTheirReferences() throws Exception
    {
        File dir = folder.getRoot();
        write(new File(dir, "wsdl/shop.wsdl"), "<definitions targetNamespace='urn:shop' xmlns='http://schemas.xmlsoap.org/wsdl/'"
                + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop'>"
                + "<message name='echoIn'><part name='text' type='xsd:string'/></message>"
                + "<portType name='T'><operation name='echo'><input message='tns:echoIn'/></operation></portType>"
                + "<binding name='B' type='tns:T'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
                + "<operation name='echo'><soap:operation soapAction='echo'/><input><soap:body use='literal' namespace='urn:shop'/></input>"
                + "</operation></binding><service name='S'><port name='P' binding='tns:B'><soap:address location='http://localhost:8080/shop'/>"
                + "</port></service></definitions>");
        // as the test types write it: indented by four spaces
        String reference = "<testcases>\n    <wsdl name='shop'>\n        <template location='http://localhost:8080/shop' namespace='urn:shop'"
                + " operation='echo' port='P' service='S' soapAction='echo' style='rpc'>\n            <request>\n"
                + "                <parameter name='text' type='string' typeName='string'/>\n            </request>\n        </template>\n"
                + "    </wsdl>\n</testcases>";
        write(new File(dir, "ref/all.xml"), reference);
        // Only typeName differs, int here against string in the expected output, so the
        // Wsdl2SoapTest comparison is the one that fails.
        write(new File(dir, "ref/shop.xml"), reference.replace("typeName='string'", "typeName='int'"));
        // Backslashes become forward slashes so every ${dir} expansion in the option and file
        // values below yields a forward-slash path on any platform.
        write(new File(dir, "suite.xml"), "<testcases><property name='dir' value='" + dir.getAbsolutePath().replace('\\', '/') + "'/>"
                + "<test resource='ch.e2e.builder.trace.importer.tests'/>"
                + "<testcase name='import' type='WSDLImportTest'><options><option name='wsdl.folder' value='${dir}/wsdl'/>"
                + "<option name='testcases.document.file' value='${dir}/out/all.xml'/></options>"
                + "<results><XMLCompare><test file='${dir}/out/all.xml'/><reference file='${dir}/ref/all.xml'/></XMLCompare></results></testcase>"
                + "<testcase name='soap' type='Wsdl2SoapTest'><options><option name='wsdl2soap.test.wsdl.file' value='${dir}/wsdl/shop.wsdl'/>"
                + "<option name='wsdl2soap.test.testcases.document.file' value='${dir}/out/shop.xml'/></options>"
                + "<results><XMLCompare><test file='${dir}/out/shop.xml'/><reference file='${dir}/ref/shop.xml'/></XMLCompare></results></testcase>"
                + "</testcases>");

        // The out folder exists before either case writes its document into it.
        new File(dir, "out").mkdirs();
        AntBuild.run(dir, "<target name='t'><testsuite testcases='suite.xml'/></target>", "t");

        TestResult result = E2ETestListener.getInstance().getResult();
        // Two runs, import and soap; no errors, and exactly one failure, from the soap comparison.
        assertEquals(2, result.runCount());
        assertEquals(0, result.errorCount());
        assertEquals(1, result.failureCount());
        String failure = result.failures().nextElement().exceptionMessage();
        // The failure message must contain the soap output's path followed by the phrase about the
        // reference.
        assertTrue(failure, failure.contains(new File(dir, "out/shop.xml") + " differs from the reference"));
    }
}
