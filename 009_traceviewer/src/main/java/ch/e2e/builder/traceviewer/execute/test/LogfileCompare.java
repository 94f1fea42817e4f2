package ch.e2e.builder.traceviewer.execute.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.test.DocumentSerializer;
import ch.e2e.test.E2EComparisonController;
import ch.e2e.test.E2EDiff;
import ch.e2e.test.E2EDifferenceEngine;
import ch.e2e.test.TestDocumentPreprocessor;
import ch.e2e.test.TestResult;
import ch.e2e.test.XMLCompare;
import ch.e2e.transformer.TransformerLoadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 *  File comparator for log file comparison tests.
 */
public class LogfileCompare {

	/**
	 *  Test file to be compared.
	 */
	private File testFile;

	/**
	 *  Reference file to compare with.
	 */
	private File referenceFile;

	/**
	 *  Parse documents namespace aware.
	 */
	private boolean namespaceAware;

	/**
	 *  Validate XML document.
	 */
	private boolean validate;

	/**
	 *  Schema validation of the XML document.
	 */
	private boolean schemaValidation;

	/**
	 *  Document preprocessor applied to the parsed documents.
	 */
	private TestDocumentPreprocessor preprocessor;

	/**
	 *  Serializer of the log file headers.
	 */
	private Serializer serializer;

	/**
	 *  Creates a new file comparator.
	 *  @param testFile test file
	 *  @param referenceFile reference file
	 *  @param preprocessor document preprocessor applied to the parsed
	 *  documents. This argument may be null.
	 */
	public LogfileCompare(File testFile, File referenceFile,
		TestDocumentPreprocessor preprocessor)
	{
		this.testFile = testFile;
		this.referenceFile = referenceFile;
		this.preprocessor = preprocessor;
		// These parse options apply to every document parsed later, so the setters must be called
		// before compare or appendResultDocuments.
		validate = false;
		schemaValidation = false;
		namespaceAware = false;
		// A serializer exists only when there is a preprocessor, and every use of it is behind the
		// same null check.
		if (preprocessor != null) {
			serializer = new Serializer();
			preprocessor.setSerializer(serializer);
		}
	}

	/**
	 *  Compares two files.
	 *  @param difference test result
	 *  @param ignoreAttributes collection of attribute names that are not
	 *  processed by the document comparator
	 *  @param ignoreElements collection of element names that are not processed by
	 *  the document comparator
	 */
	public void compare(TestcaseDifference difference,
		Collection<String> ignoreAttributes, Collection<String> ignoreElements)
		throws IOException, ParserConfigurationException, SAXException,
		TransformerException, TransformerLoadException
	{
		StringBuffer testHeader = new StringBuffer();
		StringBuffer testDom = new StringBuffer();
		// A read failure is recorded in the result instead of thrown, so the other file is still
		// read. The buffers keep whatever was read before the failure.
		try {
			readFile(testFile, testHeader, testDom);
		} catch (IOException ex) {
			difference.addException(ex, testFile);
		}
		StringBuffer referenceHeader = new StringBuffer();
		StringBuffer referenceDom = new StringBuffer();
		try {
			readFile(referenceFile, referenceHeader, referenceDom);
		} catch (IOException ex) {
			difference.addException(ex, referenceFile);
		}
		compareHeader(testHeader.toString(), referenceHeader.toString(), difference);
		compareDom(testDom.toString(),  referenceDom.toString(), difference,
			ignoreAttributes, ignoreElements,
			testHeader.toString(), referenceHeader.toString());
	}

	public void setNamespaceAware(boolean namespaceAware) {
		this.namespaceAware = namespaceAware;
	}

	public void setSchemaValidation(boolean schemaValidation) {
		this.schemaValidation = schemaValidation;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/**
	 *  Appends the documents of a comparision.
	 *  @param testResult test result
	 *  @param includeHiddenData include hidden data in the comparison
	 *  @param ignoredElements collection of element names that are not processed by
	 *  the document comparator
	 *  @param ignoredAttributes collection of attribute names that are not
	 *  processed by the document comparator
	 */
	public void appendResultDocuments(TestResult testResult, boolean includeHiddenData,
		Collection<String> ignoredElements, Collection<String> ignoredAttributes)
	{
		StringBuffer testHeader = new StringBuffer();
		StringBuffer testDom = new StringBuffer();
		try {
			readFile(testFile, testHeader, testDom);
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}
		StringBuffer referenceHeader = new StringBuffer();
		StringBuffer referenceDom = new StringBuffer();
		try {
			readFile(referenceFile, referenceHeader, referenceDom);
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
		}

		StringWriter testWriter = new StringWriter();
		StringWriter referenceWriter = new StringWriter();

		try {
			Document testDocument = null;
			// An empty body leaves the document null. Serialization is then skipped and that side
			// adds empty text.
			if (testDom.length() > 0) {
				testDocument = createDocument(testDom.toString());
			}
			Document referenceDocument = null;
			if (referenceDom.length() > 0) {
				referenceDocument = createDocument(referenceDom.toString());
			}

			// Hidden data is removed from both documents together, before either is serialized.
			if (!includeHiddenData) {
				XMLCompare.removeHiddenData(referenceDocument, testDocument,
					ignoredElements, ignoredAttributes);
			}
			if (referenceDocument != null) {
				DomUtilities.serialize(referenceWriter, referenceDocument, true);
			}
			if (testDocument != null) {
				DomUtilities.serialize(testWriter, testDocument, true);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		String referenceData = referenceWriter.toString();
		// Both texts are padded with newlines to the same line count. For example, a reference of
		// 5 lines and a test of 3 lines adds 2 newlines to the test text.
		int referenceLines = referenceData.split("\n").length;
		String testData = testWriter.toString();
		int testLines = testData.split("\n").length;
		int diff = referenceLines - testLines;
		if (diff > 0) {
			for (int i = 0; i < diff; i++) {
				testData += "\n";
			}
		} else {
			diff = Math.abs(diff);
			for (int i = 0; i < diff; i++) {
				referenceData += "\n";
			}
		}

		// Appending rather than replacing lets several log files add their output to one test
		// result.
		testResult.setReferenceData(testResult.getReferenceData() + referenceData);
		testResult.setTestData(testResult.getTestData() + testData);
	}

	/**
	 *  Reads a file and splits the file into a file header and a file body that
	 *  consists of an XML document.
	 */
	private void readFile(File file, StringBuffer header, StringBuffer dom)
		throws IOException
	{
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
			String line = in.readLine();
			// Every line before the first one starting with "<?xml" is header, and that line and
			// all after it form the XML body. If no line starts with "<?xml", the whole file is
			// header and the body stays empty. Line endings are rewritten as '\n'.
			while ((line != null) && (!line.startsWith("<?xml"))) {
				header.append(line).append('\n');
				line = in.readLine();
			}
			while (line != null) {
				dom.append(line).append('\n');
				line = in.readLine();
			}
		} finally {
			if (in != null) {
				// A failure while closing is ignored so it cannot hide an exception thrown while
				// reading.
				try {
					in.close();
				} catch (IOException ignored) {}
			}
		}
	}

	/**
	 *  Compares the headers of two trace files.
	 */
	private void compareHeader(String test, String reference, TestcaseDifference difference)
	{
	}

	/**
	 *  Compares two XML documents.
	 *  @param test  the test XML
	 *  @param reference  the reference XML
	 *  @param difference test result
	 *  @param ignoreElements collection of element names that are not processed by
	 *  the document comparator
	 *  @param ignoreAttributes collection of attribute names that are not
	 *  processed by the document comparator
	 *  @param testHeader listing header of the test file
	 *  @param referenceHeader listing header of the reference file
	 */
	private void compareDom(String test, String reference,
		TestcaseDifference difference, Collection<String> ignoreAttributes,
		Collection<String> ignoreElements, String testHeader, String referenceHeader)
		throws IOException, ParserConfigurationException, SAXException,
		TransformerException, TransformerLoadException
	{
		Document testDocument = createDocument(test);
		Document referenceDocument = createDocument(reference);

		if (preprocessor != null) {
			// The serializer registered with the preprocessor in the constructor reads this field
			// only when it writes, so the header must be set right before each save. Otherwise the
			// test file would be saved with the reference header, or the other way round.
			serializer.header = testHeader;
			preprocessor.savePreprocessedDocument(testDocument,
				testFile.getName() + ".test");
			serializer.header = referenceHeader;
			preprocessor.savePreprocessedDocument(referenceDocument,
				referenceFile.getName() + ".reference");
		}

		E2EComparisonController controller = new E2EComparisonController();
		// The reference document comes first and the test document second.
		E2EDiff diff = new E2EDiff(referenceDocument, testDocument,
			new E2EDifferenceEngine(controller, ignoreAttributes, ignoreElements),
			referenceFile.getAbsolutePath());
		difference.appendXMLDiff(diff);
	}

	/**
	 *  Creates a new XML document from a text.
	 */
	private Document createDocument(String domText)
		throws IOException, SAXException, ParserConfigurationException,
		TransformerException, TransformerLoadException
	{
		Document document;
		if (preprocessor == null) {
			document = DomUtilities.parse(new StringReader(domText), validate,
				schemaValidation, namespaceAware);
		} else {
			// The preprocessor runs on every parsed document, so comparison and saved output both
			// see the preprocessed tree.
			document = preprocessor.preprocess(
				DomUtilities.parse(new StringReader(domText), validate,
					schemaValidation, namespaceAware));
		}
		return document;
	}

	/**
	 *  Document serializer of the log file headers.
	 */
	private class Serializer implements DocumentSerializer {

		/**
		 *  Listing header of the log file.
		 */
		private String header;

		/**
		 *  Saves a formatted dom document into a file.
		 */
		public void serialize(Document document, File file, boolean indent)
			throws TransformerException, IOException
		{
			PrintWriter out = new PrintWriter(file, "UTF-8");
			try {
				// The header is null until compareDom sets it, and then only the document is written.
				if (header != null) {
					out.println(header);
				}
				DomUtilities.serialize(out, document, indent);
				out.flush();
			} finally {
				out.close();
			}
		}
	}
}
