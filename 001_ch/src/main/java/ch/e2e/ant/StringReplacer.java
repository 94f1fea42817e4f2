/*
 * Ant task that replaces text either in a project property or in every line of a file, depending
 * on whether the file attribute is set. In file mode it can first copy the file to a backup. It
 * then reads all lines into memory, runs each line through the nested replacement pairs in order,
 * and rewrites the same file. In property mode it expands property references in value, oldstr and
 * newstr. It then applies either the single oldstr/newstr pair or the nested pairs, and stores the
 * result under the named property.
 */
package ch.e2e.ant;

import ch.e2e.io.FileUtilities;
import ch.e2e.util.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

public class StringReplacer extends Task {

	private String oldstr;
	private String newstr;
	private String value;
	private String property;
	private boolean ignorecase = false;
	private File file;
	private File backupFile;
	/**
	 * Nested pairs in document order; a later pair sees the output of earlier ones, and file mode
	 * uses only these pairs, never oldstr/newstr.
	 */
	private ArrayList<Replacement> replacements = new ArrayList<>();
	
	public void execute() throws BuildException {
		// The presence of file chooses the mode; backupfile has no meaning in property mode, so it
		// is rejected there.
		if (file == null) {
			if (backupFile != null) {
				throw new BuildException ("The attribute backupfile is only allowed if the attribute file is set.");
			}
			executeOneReplace();
			
		}
		else {
			executeFileReplacement();
		}
	}
	
	private void executeFileReplacement() throws BuildException {
		if (backupFile != null) {
			try {
				// The backup is taken before the file is read and overwritten, so the original
				// contents survive a failed rewrite.
				FileUtilities.copyFile(file, backupFile, true);
			}
			catch (IOException e) {
				Logger.getAnonymousLogger().severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
				Logger.getAnonymousLogger().throwing(getClass().getName(), "", e);
				throw new BuildException ("Could not copy " + file + " to " + backupFile + ": " + e.getMessage() );
			}
		}
		BufferedReader in = null;
		// The whole file is buffered because the same file is reopened for writing below, which
		// truncates it before any line is written.
		ArrayList<String> lines = new ArrayList<>();
		try {
			in = new BufferedReader(new FileReader(file));
			String line = in.readLine();
			while (line != null) {
				line = replaceAll(line);
				lines.add(line);
				line = in.readLine();
			}
		}
		catch (FileNotFoundException e) {
			Logger.getAnonymousLogger().severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logger.getAnonymousLogger().throwing(getClass().getName(), "", e);
			throw new BuildException ("could not open " + file + " for reading: " + e.getMessage());
		}
		catch (IOException e) {
			Logger.getAnonymousLogger().severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logger.getAnonymousLogger().throwing(getClass().getName(), "", e);
			throw new BuildException ("Error reading from " + file + ": " + e.getMessage());
		}
		finally {
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
		
		PrintWriter out = null;
		try {
			// FileWriter without append truncates the file, and println ends every line with the
			// platform separator, so original line endings are not kept.
			out = new PrintWriter(new FileWriter(file));
			int length = lines.size();
			for (int i = 0; i < length; i++) {
				String s = lines.get(i);
				out.println(s);
			}
			// PrintWriter does not throw on write failures, so checkError is the only signal; it
			// is rethrown as IOException to reach the same catch block.
			if (out.checkError()) {
				throw new IOException("Error writing lines");
			}
		}
		catch (IOException e) {
			Logger.getAnonymousLogger().severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logger.getAnonymousLogger().throwing(getClass().getName(), "", e);
			throw new BuildException ("Could not write to " + file + ": " + e.getMessage());
		}
		finally {
			try { out.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Applies every pair in sequence with the task-wide ignorecase flag; for example pairs a→b
	 * then b→c turn "a" into "c".
	 */
	private String replaceAll(String line) {
		int length = replacements.size();
		for (int i = 0; i < length; i++) {
			Replacement replacement = replacements.get(i);
			line=  StringTools.replaceAll(line, replacement.oldstring, replacement.newstring, ignorecase);
		}
		return line;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	public void setBackupFile(File file) {
		this.backupFile = file;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void setOldstr(String str) {
		this.oldstr = str;
	}
	
	public void setNewstr(String str) {
		this.newstr = str;
	}
	
	public void setProperty(String property) {
		this.property = property;
	}

	public void setIgnorecase(boolean ignorecase) {
		this.ignorecase = ignorecase;
	}
	

	/**
	 * One nested replacement element; Ant fills both strings through the setters after
	 * createReplacement has returned the instance.
	 */
	public class Replacement {
		private String oldstring;
		private String newstring;

		public void setNewString(String newstring) {
			this.newstring = newstring;
		}

		public void setOldString(String oldstring) {
			this.oldstring = oldstring;
		}
	}

	/**
	 * Ant calls this once per nested replacement element; the instance is registered before its
	 * attributes are set, so the list keeps document order.
	 */
	public Object createReplacement() {
		Replacement replacement = new Replacement();
		replacements.add(replacement);
		return replacement;
	}

	private void executeOneReplace() {
		// In property mode oldstr is required only when no nested replacements are given.
		if (replacements.size()==0 && this.oldstr == null) {
			throw new BuildException ("The attribute 'oldstr' must be specified.");
		}
		if (this.value == null) {
			throw new BuildException ("The attribute 'value' must be specified.");
		}		
		if (this.property == null) {
			throw new BuildException ("The attribute 'property' must be specified.");
		}
		// Property references are expanded against the project before any replacing, so oldstr and
		// newstr may themselves contain ${...} references.
		String value = PropertyHelper.getPropertyHelper(getProject()).replaceProperties("", this.value, null);
		String oldstr = PropertyHelper.getPropertyHelper(getProject()).replaceProperties("", this.oldstr, null);
		String newstr = PropertyHelper.getPropertyHelper(getProject()).replaceProperties("", this.newstr, null);
		
		// The single pair wins only when both oldstr and newstr are set; if newstr is missing, for
		// instance, the nested pairs are applied instead.
		if (oldstr != null && newstr != null) {
			value = StringTools.replaceAll(value, oldstr, newstr, this.ignorecase);
		}
		else {
			value = this.replaceAll(value);
		}
		// An existing user property stays a user property, an existing ordinary property is
		// overwritten, and otherwise a new property is created.
		if (getProject().getUserProperty(property) != null) {
			getProject().setUserProperty(property, value);
		}
		else if (getProject().getProperty(property) != null) {
			getProject().setProperty(property, value);
		}
		else {
			getProject().setNewProperty(property, value);
		}
	}
}
