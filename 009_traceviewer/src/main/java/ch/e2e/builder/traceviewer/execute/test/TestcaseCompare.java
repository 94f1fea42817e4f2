/*
 * Checks a recorded testcase trace folder against a reference folder and keeps the reference data
 * and options in step. doTest first records in one TestcaseDifference every expected entry missing
 * from either folder. It then hands request.log and response.log to LogfileCompare, which adds its
 * findings to that same object, and the boolean option xml.compare.type decides whether the result
 * must be identical or must differ. The test folder comes either from one nested testcase element,
 * resolved through its home, operation and id file, or from the xml.compare.test.file option. The
 * remaining methods copy, move or delete reference files and write the options back to XML.
 */
package ch.e2e.builder.traceviewer.execute.test;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcase;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.E2ETest;
import ch.e2e.test.PropertiesHelper;
import ch.e2e.test.TestDocumentPreprocessor;
import ch.e2e.test.TestResult;
import ch.e2e.test.TypeFactory;
import ch.e2e.test.Utilities;
import ch.e2e.test.XMLCompare;
import ch.e2e.test.options.BooleanOption;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.OptionChangeEvent;
import ch.e2e.test.options.OptionChangeListener;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import junit.framework.Assert;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TestcaseCompare extends XMLCompare
{
	/**
	 * Key passed to TypeFactory in the constructor to look up this compare's type.
	 */
	public static final String	KEY	= "TestcaseCompare";

	/**
	 * Set by init only when the options hold exactly one testcase element; while null,
	 * getTestFolder reads the folder from the xml.compare.test.file option instead.
	 */
	private Element				testcaseElement;
	
	/**
	 * Filled by addIgnores from both init and setGlobalTestOptions; values are only appended, so
	 * calling both with the same ignore element adds the extension twice.
	 */
	private ArrayList<String> ignoreFileExtensions = new ArrayList<String>();
	
	public TestcaseCompare()
	{
		this.setName("Compare request and response");
		// Any failure to look up the type is swallowed, so construction always succeeds and the
		// type stays as it was before.
		try
		{
			this.setType(TypeFactory.getInstance().getType(KEY));
		} 
		catch (Exception e){}
	}

	public void init(Element options)
	{
		super.init(options);
		NodeList testcases = options.getElementsByTagName("testcase");
		// getElementsByTagName searches all descendants, not just direct children; zero or several
		// matches leave testcaseElement unchanged.
		if (testcases != null && testcases.getLength() == 1)
		{
			testcaseElement = (Element) testcases.item(0);
		}
		addIgnores(options);
	}
	
	
	
	public void setGlobalTestOptions(Element options)
	{
		super.setGlobalTestOptions(options);
		addIgnores(options);
	}

	public void doTest(E2ETest test) throws IOException,
			ParserConfigurationException, SAXException, TransformerException,
			TransformerLoadException
	{
		// Resolving the test folder may build the testcase from testcaseElement and fail an
		// assertion before any comparison starts.
		File testFolder = getTestFolder(test.getRunProperties());
		File referenceFolder = (File) getOptionValue("xml.compare.reference.file", test.getRunProperties());

		E2ETest.assertFalse("Could not find the testfolder definition.", testFolder == null);
		E2ETest.assertFalse("Could not find the referencefolder definition.", referenceFolder == null);
	
		TestcaseDifference diff = new TestcaseDifference(testFolder, referenceFolder);

		// compareFiles only records missing entries and never fails, while compareLogfiles asserts
		// the logs exist, so a missing log ends the test before the verdict below.
		compareFiles(referenceFolder, testFolder, diff);
		compareLogfiles(referenceFolder, testFolder, diff, test.getRunProperties());

		// A null value means the option was never set, so its default applies. True demands an
		// identical result; false demands at least one recorded difference, as in a test whose
		// output must not match the reference.
		Boolean equal = ((BooleanOption) getOptions().get("xml.compare.type")).getValue() == null ? 
					          ((BooleanOption) getOptions().get("xml.compare.type")).getDefaultValue(): 
					          ((BooleanOption) getOptions().get("xml.compare.type")).getValue();
		if (equal)
			E2ETest.assertTrue(diff.toString(), diff.isIdentical());
		else
			E2ETest.assertFalse(diff.toString(), diff.isIdentical());
			
	}

	/**
	 * Builds a text view of the request and response logs for display, one section per log, and
	 * does not assert anything. With an enabled preprocessor it uses the preprocessed files it
	 * names request.log.reference, response.log.reference, request.log.test and response.log.test;
	 * otherwise it uses the raw logs from both folders.
	 */
	public TestResult getTestResult(boolean includeHiddenData, Map<String, String> properties)
	{
		StringBuilder referenceData = new StringBuilder();
		StringBuilder testData = new StringBuilder();

		File testFolder = getTestFolder(properties);

		File requestReference;
		File responseReference;
		File requestTest;
		File responseTest;
		
		TestDocumentPreprocessor preprocessor = (TestDocumentPreprocessor) getOptionValue("xml.compare.preprocessor", properties);
		if (preprocessor != null && preprocessor.isEnabled())
		{
			preprocessor.setLogFolder(testFolder);
			requestReference = preprocessor.getPreprocessedFile("request.log.reference");
			responseReference = preprocessor.getPreprocessedFile("response.log.reference");
			requestTest = preprocessor.getPreprocessedFile("request.log.test");
			responseTest = preprocessor.getPreprocessedFile("response.log.test");
		}
		else
		{
			// The reference folder is read from the option's own value here, not through
			// getOptionValue with the run properties as in doTest.
			File referenceFolder = ((FileOption) getOptions().get("xml.compare.reference.file")).getValue();
			requestReference = new File(referenceFolder, "request.log");
			responseReference = new File(referenceFolder, "response.log");
			requestTest = new File(testFolder, "request.log");
			responseTest = new File(testFolder, "response.log");
		}
		
		LogfileCompare logfileCompare;
		
		TestResult requestResult = new TestResult("request.log:\n", "request.log:\n");
		// No preprocessor is given because the files chosen above are already either preprocessed
		// or raw.
		logfileCompare = new LogfileCompare(requestTest, requestReference, null);
		logfileCompare.appendResultDocuments(requestResult, includeHiddenData, getIgnoredElements(), getIgnoredAttributes());
		referenceData.append(requestResult.getReferenceData()).append("\n\n");
		testData.append(requestResult.getTestData()).append("\n\n");
		
		TestResult responseResult = new TestResult("response.log:\n", "response.log:\n");
		logfileCompare = new LogfileCompare(responseTest, responseReference, null);
		logfileCompare.appendResultDocuments(responseResult, includeHiddenData, getIgnoredElements(), getIgnoredAttributes());
		referenceData.append(responseResult.getReferenceData()).append("\n\n");
		testData.append(responseResult.getTestData()).append("\n\n");
		
		// Each side reads "request.log:" then its content, a blank line, then "response.log:" and
		// its content, so both sides line up section by section.
		return new TestResult(referenceData.toString(), testData.toString());
	}

	

	/**
	 * Moves every file under the currently configured reference folder to the same relative place
	 * below newReferenceFolder. It then points the option at the new folder without notification,
	 * so the listener added in createOptions does not run and move the files a second time.
	 */
	public void moveReferenceData(File oldReferenceFolder,
								  File newReferenceFolder,
								  Map<String, String> runProperties)
	{
		File oldReferenceFolderValue = (File) getOptionValue("xml.compare.reference.file", runProperties);
		if (oldReferenceFolderValue != null)
		{
			File[] referenceFiles = FileUtilities.getAllFiles(oldReferenceFolderValue, false);
			moveReferenceData(oldReferenceFolder, newReferenceFolder, referenceFiles);
			
			// The option's folder is taken relative to oldReferenceFolder. For example,
			// /ref/suite/tc1 under /ref/suite gives tc1, so the new value is
			// newReferenceFolder/tc1.
			String path = FileUtilities.getRelativePath(oldReferenceFolderValue, oldReferenceFolder);
			File newReferenceFolderValue = new File(newReferenceFolder, path);
			getOptions().get("xml.compare.reference.file").setValueWithoutNotification(newReferenceFolderValue);
			Utilities.deleteEmptyParents(oldReferenceFolderValue);
		}
	}

	/**
	 * Each file keeps its path relative to oldReferenceFolder. An existing target is deleted first
	 * so renameTo is not blocked by it; otherwise the target's parent folders are created. A
	 * failed rename is only printed, and the loop goes on with the remaining files.
	 */
	private void moveReferenceData(File oldReferenceFolder,
								   File newReferenceFolder,
								   File[] referenceFiles)
	{
		for (File file : referenceFiles)
		{
			String path = FileUtilities.getRelativePath(file, oldReferenceFolder);
			File newReferenceFile = new File(newReferenceFolder,path);
			if (newReferenceFile.exists())
			{
				newReferenceFile.delete();
			}
			else
			{
				newReferenceFile.getParentFile().mkdirs();
			}
			if (file.renameTo(newReferenceFile) == false)
			{
				System.out.println("Could not move " + file + " to " + newReferenceFile);
			}
		}
	}

	/**
	 * Makes the current test output the new reference: it empties or creates the reference folder,
	 * then copies each file by its name alone into the top level of that folder.
	 */
	public void test2Reference(Map<String, String> properties) throws IOException
	{
		File referenceFolder = ((FileOption) getOptions().get("xml.compare.reference.file")).getValue();
		if (referenceFolder.exists())
		{
			FileUtilities.deleteAllFiles(referenceFolder);
		}
		else
		{
			referenceFolder.mkdirs();
		}
		File traceFolder = getTestFolder(properties);
		File[] newReferenceFiles = FileUtilities.getAllFiles(traceFolder, false); 
		for (File file : newReferenceFiles)
		{
			FileUtilities.copyFile(new File(traceFolder, file.getName()),
					               new File(referenceFolder, file.getName()));
		}
	}

	/**
	 * Writes the options as a child element named testcaseCompare appended to parent.
	 */
	public void toXml(Element parent)
	{
		Element result = optionsToXml(parent.getOwnerDocument(), "testcaseCompare");
		parent.appendChild(result);
	}

	/**
	 * Same content as toXml but named options, and it is returned rather than appended; the type
	 * attribute is added only on request.
	 */
	public Element optionsToXml(boolean includeType, Document ownerDocument)
	{
		Element result = optionsToXml(ownerDocument, "options");
		if (includeType)
			result.setAttribute("type", getType().getName());
		return result;
	}

	/**
	 * Writes name only when it is non-empty, and compareType as equal or notequal using the same
	 * default fallback as doTest. It then writes the reference and test folder options, in that
	 * order, followed by the advanced options.
	 */
	private Element optionsToXml(Document parent, String name)
	{
		Element result = parent.createElement(name);
		if (getName() != null && getName().length() > 0)
		{
			result.setAttribute("name", getName());
		}
		BooleanOption compareType = (BooleanOption) getOptions().get("xml.compare.type");

		Boolean value = compareType.getValue() == null ? compareType.getDefaultValue(): 
														 compareType.getValue() ;
		if (value)
			result.setAttribute("compareType", "equal");
		else
			result.setAttribute("compareType", "notequal");

		getOptions().get("xml.compare.reference.file").toXml(result);
		getOptions().get("xml.compare.test.file").toXml(result);
		advancedOptionsToXml(result);
		return result;
	}

	public String toString()
	{
		return "<TestcaseCompare>" + (getName() == null ? "" : getName());
	}

	/**
	 * Deletes the whole reference folder when it exists; deleteEmptyParents is called afterwards
	 * in every case, including a null or missing folder.
	 */
	public void removeReferenceData(Map<String, String> properties)
	{
		File referenceFolder = (File) getOptionValue("xml.compare.reference.file", properties);
		if (referenceFolder != null && referenceFolder.exists())
		{
			FileUtilities.silentDeleteDirectory(referenceFolder);
		}
		Utilities.deleteEmptyParents(referenceFolder);
	}

	/**
	 * Reads a file option from XML: a file attribute wins over a dir attribute, and with neither
	 * the value is null.
	 */
	protected Object createFileValue(Element fileElement)
	{
		File file = null;
		if (fileElement.hasAttribute("file"))
		{
			file = new File(fileElement.getAttribute("file"));
		} 
		else if (fileElement.hasAttribute("dir"))
		{
			file = new File(fileElement.getAttribute("dir"));
		}
		return file;
	}

	/**
	 * Replaces the two file options made by the superclass with directory-type FileOptions under
	 * the same keys and at the same index, so their order in the option list is kept.
	 */
	protected void createOptions()
	{
		super.createOptions();
		Option testOption = getOptions().get("xml.compare.test.file");
		FileOption test = new FileOption("Test folder", "xml.compare.test.file", testOption.getIndex());
		test.setDirectory(true);
		getOptions().put("xml.compare.test.file", test);
		Option referenceOption = getOptions().get("xml.compare.reference.file");
		FileOption reference = new FileOption("Reference folder", "xml.compare.reference.file", referenceOption.getIndex());
		reference.setDirectory(true);
		// When the reference folder changes through a notifying setter, the existing reference
		// files follow it to the new folder, and emptied parent folders of the old one are then
		// removed.
		reference.addOptionChangeListener(new OptionChangeListener<File>(){
			public void optionChanged(OptionChangeEvent<File> event)
			{
				File oldReferenceFolder = event.getOldValue();
				File newReferenceFolder = event.getNewValue();
				moveReferenceData(oldReferenceFolder, newReferenceFolder, FileUtilities.getAllFiles(oldReferenceFolder, false));
				Utilities.deleteEmptyParents(oldReferenceFolder);
			}
		});
		getOptions().put("xml.compare.reference.file", reference);
	}

	/**
	 * Asserts that both test logs and both reference logs exist. It then compares each test log
	 * with its reference through LogfileCompare, using the same preprocessor, parser settings and
	 * ignore lists, and adds every difference to diff.
	 */
	private void compareLogfiles(File referenceDir,
			                     File testFolder,
							     TestcaseDifference diff,
							     Map<String, String> runProperties) throws IOException, ParserConfigurationException, SAXException, TransformerException, TransformerLoadException
	{
		File testRequestLog = new File(testFolder, "request.log");
		Assert.assertTrue("The request log file " + testRequestLog.getAbsolutePath() + " does not exist.", testRequestLog.exists());
		File testResponseLog = new File(testFolder, "response.log");
		Assert.assertTrue("The response log file " + testResponseLog.getAbsolutePath() + " does not exist.", testResponseLog.exists());

		if (testRequestLog.exists() && testResponseLog.exists())
		{
			File requestControl = new File(referenceDir, "request.log");
			Assert.assertTrue("The request control file " + requestControl.getAbsolutePath() + " does not exist.", requestControl.exists());
			
			TestDocumentPreprocessor preprocessor = (TestDocumentPreprocessor) getOptionValue("xml.compare.preprocessor", runProperties);
			// The preprocessor is pointed at the test folder once, before both compares that share
			// it.
			if (preprocessor != null)
			{
				preprocessor.setLogFolder(testFolder);
			}
			
			LogfileCompare requestCompare = new LogfileCompare(testRequestLog, requestControl, preprocessor);
			requestCompare.setNamespaceAware(isNamespaceAware());
			requestCompare.setSchemaValidation(isSchemaValidation());
			requestCompare.setValidate(isValidate());
			requestCompare.compare(diff, getIgnoredAttributes(), getIgnoredElements());
			
			File responseControl = new File(referenceDir, "response.log");
			Assert.assertTrue("The request control file " + responseControl.getAbsolutePath() + " does not exist.", responseControl.exists());
			
			LogfileCompare responseCompare = new LogfileCompare(testResponseLog, responseControl, preprocessor);
			responseCompare.setNamespaceAware(isNamespaceAware());
			responseCompare.setSchemaValidation(isSchemaValidation());
			responseCompare.setValidate(isValidate());
			responseCompare.compare(diff, getIgnoredAttributes(), getIgnoredElements());
		}
	}

	/**
	 * Checks the five expected entries, request, request.log, response, response.log and
	 * system.info, in both folders. Each missing one is recorded without stopping, so one run
	 * reports every absence; contents are not compared here and extra files are not detected.
	 */
	private void compareFiles(File referenceFolder, File testFolder,	TestcaseDifference diff)
	{		
		File referenceRequest = new File(referenceFolder, "request");
		if (!referenceRequest.exists())
		{
			diff.addMissingEntry(referenceRequest.getAbsolutePath());
		}
		File referenceRequestLog = new File(referenceFolder, "request.log");
		if (!referenceRequestLog.exists())
		{
			diff.addMissingEntry(referenceRequestLog.getAbsolutePath());
		}
		File referenceResponse = new File(referenceFolder, "response");
		if (!referenceResponse.exists())
		{
			diff.addMissingEntry(referenceResponse.getAbsolutePath());
		}
		File referenceResponseLog = new File(referenceFolder, "response.log");
		if (!referenceResponseLog.exists())
		{
			diff.addMissingEntry(referenceResponseLog.getAbsolutePath());
		}
		File referenceSystemInfo = new File(referenceFolder, "system.info");
		if (!referenceSystemInfo.exists())
		{
			diff.addMissingEntry(referenceSystemInfo.getAbsolutePath());
		}
		
		File testRequest = new File(testFolder, "request");
		if (!testRequest.exists())
		{
			diff.addMissingEntry(testRequest.getAbsolutePath());
		}
		File testRequestLog = new File(testFolder, "request.log");
		if (!testRequestLog.exists())
		{
			diff.addMissingEntry(testRequestLog.getAbsolutePath());
		}
		File testResponse = new File(testFolder, "response");
		if (!testResponse.exists())
		{
			diff.addMissingEntry(testResponse.getAbsolutePath());
		}
		File testResponseLog = new File(testFolder, "response.log");
		if (!testResponseLog.exists())
		{
			diff.addMissingEntry(testResponseLog.getAbsolutePath());
		}
		File testSystemInfo = new File(testFolder, "system.info");
		if (!testSystemInfo.exists())
		{
			diff.addMissingEntry(testSystemInfo.getAbsolutePath());
		}
		
	}

	/**
	 * Builds the testcase described by a testcase element. The name, operation and home attributes
	 * are required, and home must exist on disk.
	 */
	private AbstractSynchronousTestcase readTestcase(Element element)
	{
		Assert.assertTrue("The attribute 'name' must be defined int the testcase element.", element.hasAttribute("name"));
		Assert.assertTrue("The attribute 'operation' must be defined int the testcase element.", element.hasAttribute("operation"));
		Assert.assertTrue("The attribute 'home' must be defined int the testcase element.", element.hasAttribute("home"));
		
		String home = element.getAttribute("home");
		File testcaseHome = new File(home);
		Assert.assertTrue("Testcase home '" + testcaseHome.getAbsolutePath() + "' does not exist.", testcaseHome.exists());

		String operation = element.getAttribute("operation");
		File operationHome = new File(testcaseHome, operation);
		// When home/operation does not exist, the operation is looked up in the .synchronous.id
		// file under home and its id names the folder. For example, if home /tc has no getOrder
		// folder and the file maps getOrder to x7, /tc/x7 is used.
		if (!operationHome.exists())
		{
			File idFile = new File(testcaseHome, ".synchronous.id");
			Assert.assertTrue("Testcase ID file '" + idFile.getAbsolutePath() + "' does not exists", idFile.exists());

			try
			{
				HashMap<String, String> ids = UniqueIdService.loadUniqueIds(idFile);
				String id = ids.get(operation);
				Assert.assertFalse("ID for operation '" + operation + "' does not exists", id == null);
				operationHome = new File(testcaseHome, id);
				Assert.assertTrue("Operation home '" + operationHome.getAbsolutePath() + "' does not exists", operationHome.exists());
			} 
			catch (WrongIDFileVersionException e)
			{
				Assert.fail(e.getMessage());
			}
		}

		// Whichever folder was chosen must hold template.xml, from which the testcase is built.
		File templateFile = new File(operationHome, "template.xml");
		Assert.assertTrue("Template file for operation '" + operation + "' does not exists", templateFile.exists());
		SynchronousTestcaseTemplate template = new SynchronousTestcaseTemplate(templateFile);
		
		AbstractSynchronousTestcase testcase = new SynchronousTestcase(element.getAttribute("name"), template, operationHome);
		
		// The output attribute sets the trace folder only when that folder already exists;
		// otherwise the testcase keeps the trace folder it was built with.
		if (element.hasAttribute("output"))
		{
			File outputFolder = new File(element.getAttribute("output"));
			if (outputFolder.exists())
			{
				testcase.setTraceFolder(outputFolder);
			}
		}
		return testcase;
	}

	/**
	 * Only direct children named ignore, in any case, are examined. Each fileExtension attribute,
	 * also matched in any case, contributes its value, read through PropertiesHelper with the
	 * owner's properties.
	 */
	private void addIgnores(Element options)
	{
		NodeList children = options.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; ++i)
		{
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase("ignore"))
			{
				NamedNodeMap attributes = child.getAttributes();
				int attrLength = attributes.getLength();
				for (int j = 0; j < attrLength; j++)
				{
					Attr attribute = (Attr) attributes.item(j);
					if (attribute.getName().equalsIgnoreCase("fileExtension"))
					{
						ignoreFileExtensions.add(PropertiesHelper.getAttribute(
								(Element) child,
								"fileExtension",
								getOwner().getProperties()));
					}
				}
			}
		}
	}

	/**
	 * A configured testcase element takes precedence over the option. The testcase is rebuilt from
	 * the element on every call, so doTest and getTestResult each repeat the file checks in
	 * readTestcase.
	 */
	private File getTestFolder(Map<String, String> properties)
	{
		File testFolder;
		if (testcaseElement == null)
		{
			testFolder = (File) getOptionValue("xml.compare.test.file", properties);
		}
		else
		{
			AbstractSynchronousTestcase testcase = readTestcase(testcaseElement);
			Assert.assertFalse("Could not create the testcase.", testcase == null);
			// The trace folder is read through the Testcase type rather than
			// AbstractSynchronousTestcase.
			testFolder = ((Testcase) testcase).getTraceFolder();
		}
		return testFolder;
	}
}
