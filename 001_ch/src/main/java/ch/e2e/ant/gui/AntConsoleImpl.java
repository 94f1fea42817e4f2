/*
 * Shows Ant build output in a read-only text area inside this scroll pane. Build events and log
 * calls pass through printAntMessage, which drops messages less severe than the chosen level and
 * indents the rest two spaces per open target or task. print and println append text, keep a
 * running line count and scroll toward the last counted line, using the line height measured in
 * addNotify.
 */
package ch.e2e.ant.gui;

import ch.e2e.io.OutputDestination;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Project;

public class AntConsoleImpl extends JScrollPane implements OutputDestination, AntConsole {

	private JTextArea antOutput;

	private int indent;

	private int lineHeight;

	private int lines;

	/**
	 * -1 stands for "none". It is below every Ant priority (MSG_ERR is 0), so by default no event
	 * message passes printAntMessage.
	 */
	private int debugLevel = -1;

	public AntConsoleImpl() {
		this(25, 80);
	}

	public AntConsoleImpl(int rows, int columns) {
		super(20, 30);
		setAutoscrolls(true);

		antOutput = new JTextArea(rows, columns);
		antOutput.setEditable(false);
		antOutput.setAutoscrolls(true);
		setViewportView(antOutput);
	}


	/**
	 * @see ch.e2e.ant.gui.AntConsole#setDebugLevel(java.lang.String)
	 */
	public void setDebugLevel(String debugLevel) {
		this.debugLevel = createDebugLevel(debugLevel);
	}

	/**
	 * Matching ignores case. Any unrecognised string, such as "trace", falls through to -1 just
	 * like "none", and a null string throws NullPointerException.
	 */
	private int createDebugLevel(String str) {
		int debugLevel = -1;

		if (str.equalsIgnoreCase("debug")) {
			debugLevel = Project.MSG_DEBUG;
		} else if (str.equalsIgnoreCase("verbose")) {
			debugLevel = Project.MSG_VERBOSE;
		} else if (str.equalsIgnoreCase("info")) {
			debugLevel = Project.MSG_INFO;
		} else if (str.equalsIgnoreCase("warn")) {
			debugLevel = Project.MSG_WARN;
		} else if (str.equalsIgnoreCase("err")) {
			debugLevel = Project.MSG_ERR;
		} else if (str.equalsIgnoreCase("none")) {
			debugLevel = -1;
		}
		return debugLevel;
	}

	/**
	 * @see ch.e2e.ant.gui.AntConsole#getDebugLevel()
	 */
	public String getDebugLevel() {
		String str;

		// Any value other than the five Ant levels, including -1, reads back as "none".
		switch (debugLevel) {
			case Project.MSG_DEBUG :
				str = "debug";
				break;
			case Project.MSG_ERR :
				str = "err";
				break;
			case Project.MSG_INFO :
				str = "info";
				break;
			case Project.MSG_VERBOSE :
				str = "verbose";
				break;
			case Project.MSG_WARN :
				str = "warn";
				break;
			default :
				str = "none";
				break;
		}

		return str;
	}

	/**
	 * @see javax.swing.JComponent#addNotify()
	 */
	public void addNotify() {
		super.addNotify();

		// lineHeight stays 0 until the pane is added to a displayed hierarchy, so earlier print
		// calls scroll to the top. The block increment becomes one text line.
		FontMetrics fm = getFontMetrics(antOutput.getFont());
		lineHeight = fm.getHeight();
		getVerticalScrollBar().setBlockIncrement(lineHeight);
	}

	/**
	 * @see ch.e2e.ant.gui.AntConsole#clear()
	 */
	public void clear() {
		antOutput.setText("");
		lines = 0;
	}

	/**
	 * @see ch.e2e.io.OutputDestination#println()
	 */
	public void println() {
		antOutput.append("\n");
		lines++;
	}

	/**
	 * @see ch.e2e.io.OutputDestination#println(java.lang.String)
	 */
	public void println(String str) {
		antOutput.append(str + "\n");
		// StringTokenizer counts only non-empty segments, so "a\nb" adds 2 + 1 = 3, while "\n\n"
		// adds just 1.
		lines += new StringTokenizer(str, "\n").countTokens() + 1;
		// The rectangle starts at the last counted line, so the viewport scrolls down to roughly
		// the newest output.
		antOutput.scrollRectToVisible(new Rectangle(0, (lines - 1) * lineHeight, 10, lines * lineHeight));
	}

	/**
	 * @see ch.e2e.io.OutputDestination#print(java.lang.String)
	 */
	public void print(String str) {
		antOutput.append(str);
		// No newline is appended here, and an empty string adds 0 to the count.
		lines += new StringTokenizer(str, "\n").countTokens();
		antOutput.scrollRectToVisible(new Rectangle(0, (lines - 1) * lineHeight, 10, lines * lineHeight));
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#taskStarted(org.apache.tools.ant.BuildEvent)
	 */
	public void taskStarted(BuildEvent event) {
		// antcall does not deepen the indent, so tasks of the called target are indented only by
		// its own targetStarted.
		if (!event.getTask().getTaskName().equals("antcall")) {
			indent++;
		}
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#taskFinished(org.apache.tools.ant.BuildEvent)
	 */
	public void taskFinished(BuildEvent event) {
		if (!event.getTask().getTaskName().equals("antcall")) {
			indent--;
		}
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#targetStarted(org.apache.tools.ant.BuildEvent)
	 */
	public void targetStarted(BuildEvent event) {
		// The header is printed before indent grows, so it sits one level left of the target's
		// tasks.
		printAntMessage(event.getTarget() + ":", Project.MSG_INFO);
		indent++;
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#targetFinished(org.apache.tools.ant.BuildEvent)
	 */
	public void targetFinished(BuildEvent event) {
		indent--;
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#buildStarted(org.apache.tools.ant.BuildEvent)
	 */
	public void buildStarted(BuildEvent event) {
		printAntMessage("Starting build \"" + event.getProject().getName() + "\"", Project.MSG_INFO);
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#buildFinished(org.apache.tools.ant.BuildEvent)
	 */
	public void buildFinished(BuildEvent event) {
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#messageLogged(org.apache.tools.ant.BuildEvent)
	 */
	public void messageLogged(BuildEvent event) {
		// Messages logged outside any task get the label "unknown task".
		String taskName = event.getTask() == null ? "unknown task" : event.getTask().getTaskName();
		printAntMessage("[" + taskName + "] " + event.getMessage(), event.getPriority());
	}

	/**
	 * @see ch.e2e.ant.gui.AntConsole#log(java.lang.String, java.lang.String)
	 */
	public void log(String message, String level) {
		// An unknown level maps to -1, which always passes printAntMessage, because debugLevel is
		// never below -1. Such messages therefore show even when the console level is "none".
		int debug = createDebugLevel(level);
		switch (debug) {
			case Project.MSG_ERR :
				printAntMessage("ERROR: " + message, debug);
				break;
			case Project.MSG_WARN :
				printAntMessage("WARNING: " + message, debug);
				break;
			default :
				printAntMessage(message, debug);
				break;
		}
	}

	private void printAntMessage(String message, int priority) {
		// Lower Ant numbers are more severe. With level "info" (2), err (0), warn (1) and info (2)
		// pass, and verbose (3) is dropped.
		if (debugLevel >= priority) {
			StringBuffer messageBuf = new StringBuffer();

			for (int i = 0; i < indent; i++) {
				messageBuf.append("  ");
			}

			println(messageBuf.toString() + message);
		}
	}
}
