/*
 * Models an option whose value is a CompareFile, a file plus a directory flag, and keeps a nested
 * FileOption in step with it. The nested option sits one index after this one and is the single
 * entry returned by getOptions. It receives the file part whenever setValue, setInherited or
 * copying runs. createValue parses strings of the form path or path|flag and hands the path to the
 * nested option; toXml writes the value as a file or dir attribute.
 */
package ch.e2e.test.options;

import ch.e2e.gui.event.ValueChangedEvent;
import ch.e2e.gui.event.ValueChangedListener;
import ch.e2e.test.CompareFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class CompareFileOption extends Option<CompareFile> implements ValueChangedListener {

	private FileOption fileOption;
	private boolean listen = true;

	public CompareFileOption(String name, int index) {
		super(name, index);
		fileOption = new FileOption(null, index + 1);
	}

	public CompareFileOption(String name, String key, int index) {
		super(name, key, index);
		fileOption = new FileOption(null, index + 1);
	}

	public CompareFileOption(String name, CompareFile defaultValue, int index) {
		super(name, defaultValue, index);
		fileOption = new FileOption(null, defaultValue.getFile(), index + 1);
	}

	@Override
	public boolean containsOptions() {
		return true;
	}

	@Override
	public List<Option> getOptions() {
		return Arrays.asList(new Option[] {fileOption});
	}

	@Override
	public void setValue(CompareFile value) {
		super.setValue(value);
		fileOption.setValue(value == null ? null : value.getFile());
	}

	@Override
	public CompareFile createValue(String valueString) {
		CompareFile result;
		// A '|' splits the path from the directory flag: "out|true" gives path "out" and directory
		// true, and any flag text other than true (ignoring case) gives false. Plain "out" leaves
		// setDirectory uncalled.
		int dirIndex = valueString.indexOf("|");
		if (dirIndex == -1) {
			result = new CompareFile(fileOption.createValue(valueString));
		} else {
			String fileString = valueString.substring(0, dirIndex);
			boolean directory = false;
			try {
				String directoryString = valueString.substring(dirIndex + 1);
				directory = Boolean.valueOf(directoryString).booleanValue();
			} catch (Exception ex) {
			}
			result = new CompareFile(fileOption.createValue(fileString));
			result.setDirectory(directory);
		}
		return result;
	}

	public FileOption getFileOption() {
		return fileOption;
	}

	public void addFileExtension(String fileExtension, String description) {
		fileOption.addFileExtension(fileExtension, description);
	}

	public void setInherited(boolean inherited) {
		super.setInherited(inherited);
		fileOption.setInherited(inherited);
	}

	public Option<CompareFile> createCopyInstance() {
		CompareFileOption result = new CompareFileOption(getName(), getIndex());
		// Swaps the blank nested option built by the constructor for a copy of this one made
		// through createCopy.
		result.fileOption = (FileOption) fileOption.createCopy();
		return result;
	}

	public CompareFile createCopyOfValue() {
		CompareFile result = null;
		if (getValue() != null) {
			// Builds a new File from the absolute path, so the copy shares no File object and a
			// relative path becomes absolute.
			result = new CompareFile(new File(getValue().getFile().getAbsolutePath()));
			result.setDirectory(getValue().isDirectory());
		}
		return result;
	}

	public void toXml(String elementName, Element parent) {
		if (getValue() != null) {
			Element result = parent.getOwnerDocument().createElement(elementName);
			// Backslashes become forward slashes so the stored path uses one separator style.
			String filename = getValue().getFile().getPath().replace("\\", "/");
			if (getValue().isDirectory()) {
				result.setAttribute("dir", filename);
			} else {
				result.setAttribute("file", filename);		
			}
			parent.appendChild(result);
		}
	}

	@Override
	public void valueChanged(ValueChangedEvent e) {
		if (listen) {
		}
	}

}
