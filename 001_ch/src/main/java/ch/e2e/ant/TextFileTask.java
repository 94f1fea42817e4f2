/*
 * Ant task that writes a text file from nested line, comment and multilinecomment elements, kept
 * in the order they appear. The task returns without writing when the if/unless check or the os
 * check from ConfigurationTools fails. Each element is rendered by its toString and ended with
 * '\n'. The inner classes read the task's commentChar and linewidth, so those attributes shape
 * every comment.
 */
package ch.e2e.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class TextFileTask extends Task {

	private File file;
	private char commentChar = '#';
	/**
	 * Minimum width of the box drawn by a multi-line comment; longer lines widen the box.
	 */
	private int linewidth = 0;
	private boolean append = false;
	/**
	 * Holds Line, Comment and MultiLineComment objects; writeFile only calls toString on them.
	 */
	private ArrayList lines = new ArrayList();
	private String os;
	private String ifString;
	private String unless;
	

	public void execute() throws BuildException {
		if (!ConfigurationTools.checkIfUnless(this.ifString, this.unless, getProject())) {
			return;
		}
		if (!ConfigurationTools.checkOs(this.os)) {
			return;
		}
		if (this.file == null) {
			throw new BuildException("The attribute 'file' must be set.");
		}
		writeFile();
	}

	public void setIf(String str) {
		this.ifString = str;
	}

	public void setUnless(String str) {
		this.unless = str;
	}
	
	public void setOs(String os) {
		this.os = os;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	public void setCommentChar(char commentChar) {
		this.commentChar = commentChar;
	}
	
	public void setAppend(boolean append) {
		this.append = append;
	}
	
	public void setLinewidth(int linewidth) {
		this.linewidth = linewidth;
	}

	
	public class Line {
		
		protected String text;
		private Comment comment;
		
		public void addText(String text) {
			// Property references are expanded when the text is added, not when the file is
			// written.
			this.text = getProject().replaceProperties(text);
		}
		public void setComment(String text) {
			this.comment = new Comment();
			this.comment.text = getProject().replaceProperties(text);
		}
		
		/**
		 * A trailing comment follows two spaces; text "a=1" with comment "x" and '#' renders as
		 * "a=1  #x".
		 */
		public String toString() {
			if (text == null) {
				text = "";
			}
			return comment == null ? text : text + "  " + comment.toString();
		}
	}
	
	/**
	 * A Line whose text is prefixed with the comment character; a standalone comment "x" renders
	 * as "#x", and one without text as "#".
	 */
	public class Comment extends Line {
		public Comment() {
			super();
		}
		
		public String toString() {
			text = this.text==null ? new String(new char[] {commentChar}) : new String(new char[] {commentChar}) + text;
			return super.toString();
		}
	}
	
	public class MultiLineComment {
		private String text;
		
		public void addText(String text) {
			this.text = getProject().replaceProperties(text);
		}
		
		public String toString() {
			// Real newlines in the element body are dropped and literal "\n" sequences become the
			// line breaks, so line breaks must be written explicitly.
			this.text = StringTools.removeAll(this.text, '\n');
			this.text = StringTools.replaceAll(this.text, "\\n", "\n", false);
			List lines = StringTools.createLines(this.text, "\n", true);
			// The box width is the larger of linewidth and the longest line plus 4; with linewidth
			// 0 and lines "ab" and "abcd" it is 8.
			int maxLinewidth = linewidth;
			int length = lines.size();
			for (int i = 0; i < length; i++) {
				maxLinewidth = Math.max(maxLinewidth, ((String)lines.get(i)).length() + 4);
			}
			StringBuffer str = new StringBuffer((length + 2) * maxLinewidth);
			str.append(StringTools.append("", maxLinewidth, commentChar) + '\n');
			for (int i = 0; i < length; i++) {
				String line = StringTools.appendSpaces((String)lines.get(i), maxLinewidth-3);
				str.append( new String(new char[] {commentChar}) + ' ' + line + commentChar + '\n');
			}
			// The bottom border has no trailing newline because writeFile adds one after every
			// element.
			str.append(StringTools.append("", maxLinewidth, commentChar));
			return str.toString();
		}
	}
	
	public Object createLine() {
		Line line = new Line();
		lines.add(line);
		return line;
	}

	public Object createComment() {
		Comment comment = new Comment();
		lines.add(comment);
		return comment;
	}
	
	public Object createMultilinecomment() {
		MultiLineComment comment = new MultiLineComment();
		lines.add(comment);
		return comment;
	}
	
	private void writeFile() {
		// Missing parent directories are created before the file is opened.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		PrintWriter out = null;
		try {
			// append keeps existing contents and adds the new lines after them; otherwise the file
			// is replaced.
			out = new PrintWriter(new FileWriter(file.getAbsolutePath(), this.append));
			int length = this.lines.size();
			for (int i = 0; i < length; i++) {
				// Lines always end with '\n', whatever the platform separator is.
				out.print(this.lines.get(i).toString() + '\n');
			}
			// PrintWriter hides write errors, so checkError is the only way to fail the build on
			// them.
			if (out.checkError()) {
				throw new BuildException("Error writing lines");
			}
		}
		catch (Exception ex) {
			// Write errors are printed and fail the build.
			ex.printStackTrace();
			System.out.println("Could not write '" + file.getAbsolutePath() + "'");
			throw new BuildException("Could not write '" + file.getAbsolutePath() + "'", ex);
		}
		finally {
			try {
				out.flush();
			}
			catch (Exception ex) {}
			try {
				out.close();
			}
			catch (Exception ex) {}
		}
		
	}
}
