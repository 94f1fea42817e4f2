/*
 * Holds a TestDocumentPreprocessor and exposes one nested FileOption for its script file, kept in
 * step with the value. Setting the value updates the file option, and setting the inherited flag
 * is passed down to it. Parsing text and copying the value both go through
 * TestDocumentPreprocessor.createValue.
 */
package ch.e2e.test.options;

import ch.e2e.test.TestDocumentPreprocessor;

import java.util.Arrays;
import java.util.List;

/**
 * Option whose value is a TestDocumentPreprocessor. Its one sub-option is a FileOption at
 * index + 1, which holds the user script file.
 */
public class PreprocessorOption extends Option<TestDocumentPreprocessor> {

	private FileOption scriptFile;

	public PreprocessorOption(String name, int index) {
		super(name, index);
		// The sub-option sits at index + 1 so that it orders right after this option. For example,
		// index 3 gives the script file index 4.
		scriptFile = createScriptFileOption(index);
	}

	public PreprocessorOption(String name, String key, int index) {
		super(name, key, index);
		scriptFile = createScriptFileOption(index);
	}

	private static FileOption createScriptFileOption(int index) {
		FileOption result = new FileOption("Script file", index + 1);
		// Both extensions share one description, so they are offered together as one filter.
		result.addFileExtension("xsl", "XSLT script");
		result.addFileExtension("xslt", "XSLT script");
		return result;
	}

	public FileOption getScriptFile() {
		return scriptFile;
	}

	@Override
	public boolean containsOptions() {
		return true;
	}

	@Override
	public List<Option> getOptions() {
		return Arrays.asList(new Option[] {scriptFile});
	}

	@Override
	public void setValue(TestDocumentPreprocessor value) {
		super.setValue(value);
		// Keeps the script file option in step with the new value; a null value clears the file.
		scriptFile.setValue(value == null ? null : value.getScriptFile());
	}

	@Override
	public TestDocumentPreprocessor createValue(String valueString) {
		return TestDocumentPreprocessor.createValue(valueString);
	}

	@Override
	public Option<TestDocumentPreprocessor> createCopyInstance() {
		PreprocessorOption result = new PreprocessorOption(getName(), getIndex());
		// Replaces the fresh sub-option built by the constructor with a copy of this option's
		// script file.
		result.scriptFile = (FileOption) scriptFile.createCopy();
		return result;
	}

	@Override
	public TestDocumentPreprocessor createCopyOfValue() {
		// The value is copied through its text form, which createValue reads back.
		return getValue() == null ? null : TestDocumentPreprocessor.createValue(getValue().toString());
	}

	@Override
	public void setInherited(boolean inherited) {
		super.setInherited(inherited);
		// The inherited flag applies to the script file as well.
		scriptFile.setInherited(inherited);
	}
}
