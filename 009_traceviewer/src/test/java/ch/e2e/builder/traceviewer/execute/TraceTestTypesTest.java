/*
 * Builds a stored testcase home in a temporary folder: an id file, an operation template and two
 * testcases whose requests differ only in the count. Suites then run through Ant, and the test
 * reads the JUnit result the listener collected. The first test starts a SOAP service, points the
 * host property at its port and runs four cases in order. One writes the reference logs, one
 * reruns the same testcase and compares equal, one runs the other testcase and compares different,
 * and one copies the home. The second test checks that the copy keeps a zip archive byte for byte.
 */
package ch.e2e.builder.traceviewer.execute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.e2e.ant.AntBuild;
import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.builder.trace.service.SoapServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The test types of the trace viewer, registered by the plug-in's type bundle, run in a suite from
 * Ant against the SOAP service stand-in on loopback: a stored testcase is run into the reference
 * folder, run again and compared with it (equal), a testcase with other values is run and compared
 * (different), and a testcase home is copied by RunImportWSDLTestcaseTest.
 */
public class TraceTestTypesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the count varies, so t1 sends 2 and t2 sends 3; that single text difference is what the
     * expected failure message names.
     */
    private static String request(int count) {
        return "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
                + "<ns:order xmlns:ns='urn:shop'><customer>ann</customer><count>" + count + "</count></ns:order>"
                + "</soapenv:Body></soapenv:Envelope>";
    }

    /**
     * The testcase name, its output folder and the compare fragment vary; home, operation and host
     * are the same for every case, with ${dir} and ${host} expanded from the suite's properties.
     * An empty compare yields a case that only runs and writes its logs.
     */
    private static String run(String name, String testcase, String output, String compare) {
        return "<testcase name='" + name + "' type='TestcaseTest'><options>"
                + "<option name='run.testcase.test.testcase' value='" + testcase + "'/>"
                + "<option name='run.testcase.test.testcase.home' value='${dir}/testcase/w1'/>"
                + "<option name='run.testcase.test.operation' value='ShopService.ShopPort.order'/>"
                + "<option name='run.testcase.test.output.folder' value='${dir}/" + output + "'/>"
                + "<option name='run.testcase.test.host' value='${host}'/></options>" + compare + "</testcase>";
    }

    @Test
    public void suiteRunsStoredTestcasesAgainstTheServiceAndComparesTheirLogs() throws Exception {
        File dir = folder.getRoot();
        File operationHome = new File(dir, "testcase/w1/op1");
        // Maps the operation key ShopService.ShopPort.order to the folder op1 beneath the home.
        write(new File(dir, "testcase/w1/.synchronous.id"), "id.file.version=1\nShopService.ShopPort.order=op1\n");
        write(new File(operationHome, "template.xml"), "<template service='ShopService' port='ShopPort' operation='order'"
                + " namespace='urn:shop' location='http://localhost:1/shop' soapAction='order' style='rpc'><request>"
                + "<parameter name='customer' type='string'/><parameter name='count' type='integer'/></request></template>");
        write(new File(operationHome, "t1.testcase"), "description=first\n");
        write(new File(operationHome, "t1.request"), request(2));
        write(new File(operationHome, "t2.testcase"), "description=second\n");
        write(new File(operationHome, "t2.request"), request(3));
        write(new File(dir, "shop.wsdl"), "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'/>");

        // The service's actual port is read back with getPort for the host property; stop runs in
        // finally even when the Ant build throws.
        SoapServiceStandIn service = new SoapServiceStandIn(0);
        try {
            String compare = "<results><TestcaseCompare><test dir='${dir}/out'/><reference dir='${dir}/ref'/></TestcaseCompare></results>";
            write(new File(dir, "suite.xml"), "<testcases><property name='dir' value='" + dir.getAbsolutePath().replace('\\', '/') + "'/>"
                    + "<property name='host' value='localhost:" + service.getPort() + "'/>"
                    + "<test resource='ch.e2e.builder.traceviewer.execute.tests'/>"
                    + run("reference", "t1", "ref", "") + run("same", "t1", "out", compare) + run("other", "t2", "out", compare)
                    + "<testcase name='copy' type='RunImportWSDLTestcaseTest'><sources>"
                    + "<source name='testcaseHome' value='${dir}/testcase/w1' type='file'/><source name='outputDir' value='${dir}/copy' type='file'/>"
                    + "<source name='operation' value='ShopService.ShopPort.order' type='string'/>"
                    + "<source name='testcase' value='t1' type='string'/><source name='wsdlFile' value='${dir}/shop.wsdl' type='file'/>"
                    + "</sources></testcase></testcases>");

            AntBuild.run(dir, "<target name='t'><testsuite testcases='suite.xml'/></target>", "t");
        } finally {
            service.stop();
        }

        TestResult result = E2ETestListener.getInstance().getResult();
        // Four runs (reference, same, other, copy), no errors and one failure, from other.
        assertEquals(4, result.runCount());
        assertEquals(0, result.errorCount());
        assertEquals(1, result.failureCount());
        assertTrue(new File(dir, "ref/response.log").isFile());
        String failure = result.failures().nextElement().exceptionMessage();
        // The message names the reference log and the one differing value, 2 from t1 against 3
        // from t2.
        assertTrue(failure, failure.contains(new File(dir, "ref/response.log") + "]\n\n[different] Expected text value '2' but was '3'"));
        // The copy places each file under the output folder at its full absolute path, so the
        // template shows up at copy plus that path.
        assertTrue(new File(dir, "copy" + new File(dir, "testcase/w1/op1/template.xml").getAbsolutePath()).isFile());
    }

    @Test
    public void theCopyOfATestcaseHomeKeepsItsZipFilesByteForByte() throws Exception {
        File dir = folder.getRoot();
        File operationHome = new File(dir, "testcase/w1/op1");
        write(new File(dir, "testcase/w1/.synchronous.id"), "id.file.version=1\nShopService.ShopPort.order=op1\n");
        write(new File(operationHome, "template.xml"), "<template service='ShopService' port='ShopPort' operation='order'"
                + " namespace='urn:shop' location='http://localhost:1/shop' soapAction='order' style='rpc'><request/></template>");
        write(new File(operationHome, "t1.testcase"), "description=first\n");
        write(new File(dir, "shop.wsdl"), "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'/>");
        File templates = new File(operationHome, "adapter.templates.zip");
        // An archive with one entry is placed in the operation folder beside the template;
        // try-with-resources closes the stream so the file is complete before the suite copies it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(templates))) {
            ZipEntry entry = new ZipEntry("A_1.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write("<adapter id='A_1'><row>r1</row></adapter>".getBytes(StandardCharsets.UTF_8));
        }
        write(new File(dir, "suite.xml"), "<testcases><property name='dir' value='" + dir.getAbsolutePath().replace('\\', '/') + "'/>"
                + "<test resource='ch.e2e.builder.traceviewer.execute.tests'/>"
                + "<testcase name='copy' type='RunImportWSDLTestcaseTest'><sources>"
                + "<source name='testcaseHome' value='${dir}/testcase/w1' type='file'/><source name='outputDir' value='${dir}/copy' type='file'/>"
                + "<source name='operation' value='ShopService.ShopPort.order' type='string'/>"
                + "<source name='testcase' value='t1' type='string'/><source name='wsdlFile' value='${dir}/shop.wsdl' type='file'/>"
                + "</sources></testcase></testcases>");

        AntBuild.run(dir, "<target name='t'><testsuite testcases='suite.xml'/></target>", "t");

        // Only the copy case is in this suite.
        assertEquals(1, E2ETestListener.getInstance().getResult().runCount());
        // The copied archive, again at copy plus the absolute path, must equal the original byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(templates.toPath()),
                Files.readAllBytes(new File(dir, "copy" + templates.getAbsolutePath()).toPath()));
    }
}
