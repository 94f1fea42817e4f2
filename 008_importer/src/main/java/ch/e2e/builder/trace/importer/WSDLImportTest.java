/*
 * Collects the WSDL files in a configured folder, turns them into one testcases DOM document
 * through WSDLImport.FileImportSource, and writes that document to a configured file.
 * createOptions registers the two required file options, and doTest reads them back by key before
 * importing. testImport fills both options with example paths, runs doTest, then uses XMLCompare
 * to check the written file against a reference, so the import has to finish before the compare
 * reads its output.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.CompareFile;
import ch.e2e.test.E2ETest;
import ch.e2e.test.XMLCompare;
import ch.e2e.test.options.FileOption;

import java.io.File;

import org.w3c.dom.Document;

public class WSDLImportTest extends E2ETest
{
    public static final String KEY = "WSDLImportTest";
    public static final String KEY_OPTION_WSDL_FOLDER = "wsdl.folder";
    public static final String KEY_OPTION_TESTCASES_DOCUMENT = "testcases.document.file";

    public void doTest() throws Exception
    {
        FileOption wsdlFolder = (FileOption)this.getOption(KEY_OPTION_WSDL_FOLDER);
        // If the folder option has no value, the assertion fails the test before any file listing
        // or import takes place.
        assertFalse("The option " + KEY_OPTION_WSDL_FOLDER + " must be defined", wsdlFolder.getValue() == null);

        FileOption testcasesDocument = (FileOption)this.getOption(KEY_OPTION_TESTCASES_DOCUMENT);
        assertFalse("The option " + KEY_OPTION_TESTCASES_DOCUMENT + " must be defined", testcasesDocument.getValue() == null);

        // Only files that WSDLFileFilter accepts from the folder are passed on to the import.
        File[] wsdlFiles = FileUtilities.getFileList(wsdlFolder.getValue(), new WSDLImport.WSDLFileFilter());
        Document testcases = new WSDLImport.FileImportSource(wsdlFiles).createTestcasesDocument();
        DomUtilities.serialize(testcasesDocument.getValue(), testcases, true);
    }

    public String getRecommendedCompareType()
    {
        return "XMLCompare";
    }

    public void testImport() throws Exception
    {
        // The property is set before doTest so that it is already in place when the import runs.
        System.setProperty("ch.e2e.builder.trace.xmlpath", "D:\\Projects\\e2e_bridge\\builder\\head\\xslt\\trace\\xml\\src");

        getOption(KEY_OPTION_WSDL_FOLDER).setValue(new File("sources/Example"));
        getOption(KEY_OPTION_TESTCASES_DOCUMENT).setValue(new File("output/Example/all.wsdl"));
        doTest();

        // The test file given here is the same path doTest has just written, so the compare checks
        // the freshly imported document.
        XMLCompare compare = new XMLCompare();
        compare.getOptions().get("xml.compare.test.file").setValue(new CompareFile(new File("output/Example/all.wsdl")));
        compare.getOptions().get("xml.compare.reference.file").setValue(new CompareFile(new File("reference/Example/all.wsdl")));
        compare.doTest(this);
    }

    protected void createOptions()
    {
        // Both options are marked required; the testcases document is created first, and the WSDL
        // folder second.
        FileOption testcases = new FileOption("Testcases Document", KEY_OPTION_TESTCASES_DOCUMENT, 1);
        testcases.setRequired(true);
        addOption(KEY_OPTION_TESTCASES_DOCUMENT, testcases);
        
        FileOption wsdlFolder = new FileOption("WSDL Folder", KEY_OPTION_WSDL_FOLDER, 0);
        wsdlFolder.setRequired(true);
        addOption(KEY_OPTION_WSDL_FOLDER, wsdlFolder);
    }
}
