/*
 * Converts a single chosen WSDL file into a testcases XML document and wires option defaults so
 * that file and display names follow that WSDL file. doTest wraps the one file in an array and
 * runs the same FileImportSource import, then writes the result to the testcases option's path.
 * createOptions, setTestFolder, prepareCompareType, setReferenceFolder and setSourceFolder set
 * dependency strings built as "${key}" or "${key.name}". These strings let the testcases file,
 * test name, compare name, and XMLCompare test and reference files be derived from the WSDL file
 * option. setTestFolder and setReferenceFolder change only compares already attached to the
 * current result, while prepareCompareType sets up one compare as it is handed in.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.dom.DomUtilities;
import ch.e2e.test.CompareFile;
import ch.e2e.test.E2ETest;
import ch.e2e.test.ResultCompare;
import ch.e2e.test.XMLCompare;
import ch.e2e.test.options.CompareFileOption;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.StringOption;

import java.io.File;

import org.w3c.dom.Document;

public class Wsdl2SoapTest extends E2ETest
{
    public static final String KEY = "Wsdl2SoapTest";

    public static final String KEY_OPTION_WSDL_FILE = "wsdl2soap.test.wsdl.file";
    public static final String KEY_OPTION_TESTCASES_DOCUMENT = "wsdl2soap.test.testcases.document.file";

    public void doTest() throws Exception
    {
        FileOption wsdlFile = (FileOption)this.getOption(KEY_OPTION_WSDL_FILE);
        assertFalse("The option " + KEY_OPTION_WSDL_FILE + " must be defined", wsdlFile.getValue() == null);

        FileOption testcasesDocument = (FileOption)this.getOption(KEY_OPTION_TESTCASES_DOCUMENT);
        assertFalse("The option " + KEY_OPTION_TESTCASES_DOCUMENT + " must be defined", testcasesDocument.getValue() == null);

        // The import source takes an array, so the single WSDL file becomes a one-element array.
        File[] wsdlFiles = { wsdlFile.getValue() };
        Document testcases = new WSDLImport.FileImportSource(wsdlFiles).createTestcasesDocument();
        DomUtilities.serialize(testcasesDocument.getValue(), testcases, true);
    }

    public String getRecommendedCompareType()
    {
        return "XMLCompare";
    }

    @Override
    public void setTestFolder(File testFolder)
    {
        super.setTestFolder(testFolder);

        FileOption testcases = (FileOption)this.getOption(KEY_OPTION_TESTCASES_DOCUMENT);
        // The placeholder stays in the name for later resolution; with test folder /t the default
        // becomes /t/${wsdl2soap.test.wsdl.file.name}.xml.
        File defaultTestcases = new File(testFolder, "${" + KEY_OPTION_WSDL_FILE + ".name}.xml");
        // The absolute path replaces the folder-less dependency string set in createOptions.
        testcases.setDependencyString(defaultTestcases.getAbsolutePath());
        testcases.setDefaultValue(defaultTestcases);
        
        // With no result yet there are no compares to update, and only the testcases option
        // changes.
        if (this.getResult() != null)
        {
            for (ResultCompare compare : this.getResult().getResultCompares())
            {
                if (compare instanceof XMLCompare)
                {
                    CompareFileOption testFile = (CompareFileOption)compare.getOptions().get("xml.compare.test.file");
                    // The test file refers to whatever the testcases option resolves to, so the
                    // compare reads the document doTest writes.
                    File defaultTestFile = new File("${" + KEY_OPTION_TESTCASES_DOCUMENT + "}");
                    testFile.setDependencyString("${" + KEY_OPTION_TESTCASES_DOCUMENT + "}");
                    testFile.setDefaultValue(new CompareFile(defaultTestFile));
                }
            }
        }
    }

    public void prepareCompareType(ResultCompare compare)
    {
        if (compare instanceof XMLCompare)
        {
            CompareFileOption testFile = (CompareFileOption)compare.getOptions().get("xml.compare.test.file");
            // Unlike setTestFolder, this method also registers the dependency, so the test file
            // follows changes to the testcases option.
            testFile.addDependency(KEY_OPTION_TESTCASES_DOCUMENT);
            testFile.setDependencyString("${" + KEY_OPTION_TESTCASES_DOCUMENT + "}");
            testFile.setDefaultValue(new CompareFile(new File("${" + KEY_OPTION_TESTCASES_DOCUMENT + "}")));

            StringOption nameOption = (StringOption)compare.getOptions().get("key.option.result.compare.name");
            // The compare name follows the WSDL file, e.g. "Compare
            // ${wsdl2soap.test.wsdl.file.name}" before resolution.
            String defaultName = "Compare ${" + KEY_OPTION_WSDL_FILE + ".name}";
            nameOption.addDependency(KEY_OPTION_WSDL_FILE);
            nameOption.setDependencyString(defaultName);
            nameOption.setDefaultValue(defaultName);
            
            CompareFileOption referenceFile = (CompareFileOption)compare.getOptions().get("xml.compare.reference.file");
            // If no reference folder is set, an empty File is used as the parent, and the
            // reference name is still derived from the WSDL file name.
            File defaultValue = new File(getReferenceFolder() == null ? new File("") : getReferenceFolder(), 
                    "${" + KEY_OPTION_WSDL_FILE + ".name}" + ".xml");
            referenceFile.addDependency(KEY_OPTION_WSDL_FILE);
            referenceFile.setDependencyString(defaultValue.getAbsolutePath());
            referenceFile.setDefaultValue(new CompareFile(defaultValue));
        }
    }

    @Override
    public void setReferenceFolder(File referenceFolder)
    {
        super.setReferenceFolder(referenceFolder);

        if (this.getResult() != null)
        { 
            for (ResultCompare compare : this.getResult().getResultCompares())
            {
                if (compare instanceof XMLCompare)
                {
                    CompareFileOption referenceFile = (CompareFileOption)compare.getOptions().get("xml.compare.reference.file");
                    // Same reference default as in prepareCompareType, rebuilt under the new
                    // folder for each existing XMLCompare.
                    File defaultValue = new File(referenceFolder, "${" + KEY_OPTION_WSDL_FILE + ".name}" + ".xml");
                    referenceFile.addDependency(KEY_OPTION_WSDL_FILE);
                    referenceFile.setDependencyString(defaultValue.getAbsolutePath());
                    referenceFile.setDefaultValue(new CompareFile(defaultValue));
                }
            }
        }
    }

    public void setSourceFolder(File sourceFolder)
    {
        FileOption wsdlFile = (FileOption)this.getOption(KEY_OPTION_WSDL_FILE);
        // The default is a placeholder file in the source folder until a real WSDL file is chosen.
        File defaultValue = new File(sourceFolder, "undefined.wsdl");
        wsdlFile.setDefaultValue(defaultValue);
    }

    protected void createOptions()
    {
        FileOption wsdlFile = new FileOption("WSDL File", KEY_OPTION_WSDL_FILE, 0);
        wsdlFile.setRequired(true);
        wsdlFile.setDirectory(false);
        // Only .wsdl files are offered for this option, and directories are excluded by the line
        // above.
        wsdlFile.addFileExtension("wsdl", "WSDL Document");
        addOption(KEY_OPTION_WSDL_FILE, wsdlFile);

        FileOption testcases = new FileOption("Testcases Document", KEY_OPTION_TESTCASES_DOCUMENT, 1);
        testcases.setRequired(true);
        testcases.addDependency(KEY_OPTION_WSDL_FILE);
        // The default testcases name has no folder here; setTestFolder later makes it absolute
        // under the test folder.
        testcases.setDependencyString("${" + KEY_OPTION_WSDL_FILE + ".name}" + ".xml");
        testcases.setDirectory(false);
        testcases.addFileExtension("xml", "XML Document");
        addOption(KEY_OPTION_TESTCASES_DOCUMENT, testcases);

        // The test name option is not created in this method; it is fetched by key and cast, so
        // that key has to already be registered.
        StringOption nameOption = (StringOption)this.getOption("key.option.test.name");
        String defaultName = "Wsdl2Soap: ${" + KEY_OPTION_WSDL_FILE + ".name}";
        nameOption.addDependency(KEY_OPTION_WSDL_FILE);
        nameOption.setDependencyString(defaultName);
        nameOption.setDefaultValue(defaultName);
    }
}
