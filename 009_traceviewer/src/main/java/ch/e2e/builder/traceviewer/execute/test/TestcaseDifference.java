/*
 * Collects the outcome of one testcase comparison as a text report plus an identical flag. Missing
 * files, additional files and non-identical XMLUnit diffs each append a message and clear the
 * flag. addException only appends a message, and toString returns the whole report.
 */
package ch.e2e.builder.traceviewer.execute.test;

import java.io.File;

import org.custommonkey.xmlunit.Diff;

public class TestcaseDifference
{
	private StringBuffer	messages	= new StringBuffer();
	/**
	 * Starts true and is never set back, so one recorded difference marks the whole comparison as
	 * different.
	 */
	private boolean			identical	= true;
	private File			testFolder;
	private File			referenceFolder;
	
	public TestcaseDifference(File testFolder, File referenceFolder)
	{
		this.testFolder = testFolder;
		this.referenceFolder = referenceFolder;
	}
	
	public void addMissingEntry(String name)
	{
		messages.append("Missing file '")
				.append(name)
				.append("' in directory ")
				.append(testFolder.getAbsolutePath())
				.append(".\n");
		identical = false;
	}

	public void addAdditionalEntry(String name)
	{
		messages.append("Additional file '")
				.append(name)
				.append("' in directory ")
				.append(testFolder.getAbsolutePath())
				.append(" found.\n");
		identical = false;
	}

	public void appendXMLDiff(Diff xmlDiff)
	{
		if (xmlDiff.identical() == false)
		{
			StringBuffer messages = new StringBuffer();
			xmlDiff.appendMessage(messages);
			this.messages.append(messages).append('\n');
			identical = false;
		}
	}

	/**
	 * Exceptions are reported in the text but leave identical unchanged, so on their own they do
	 * not make the comparison differ.
	 */
	public void addException(Throwable exception, File file)
	{
		messages.append(file.getAbsolutePath())
				.append(": ")
				.append(exception.getMessage())
				.append('\n');
	}

	public boolean isIdentical()
	{
		return identical;
	}

	public String toString()
	{
		return messages.toString();
	}
}
