package ch.e2e.ant.gui;

import ch.e2e.io.OutputDestination;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Project;

public class AntConsoleImpl
		extends JScrollPane
		implements OutputDestination, AntConsole {
	private JTextArea antOutput;
	private int indent;
	private int lines;
	private int lineHeight;
	/**
	 * -1 shows nothing, because every Ant priority is at least MSG_ERR (0). The console stays
	 * silent until setDebugLevel is called.
	 */
	private int debugLevel = -1;

	public AntConsoleImpl() {
		this(25, 80);
	}

	/**
	 * rows and columns size the text area, not the scroll pane.
	 */
	public AntConsoleImpl(int rows, int columns) {
		super(20, 30);
		setAutoscrolls(true);
		antOutput = new JTextArea(rows, columns);
		antOutput.setEditable(false);
		antOutput.setAutoscrolls(true);
		setViewportView(antOutput);
	}

	public void setDebugLevel(String debugLevel) {
		this.debugLevel = createDebugLevel(debugLevel);
	}

	/**
	 * Matches names ignoring case. Unknown names give -1, the same as none. A null name throws.
	 */
	private int createDebugLevel(String debugLevel) {
		int result = -1;
		if (debugLevel.equalsIgnoreCase(DEBUG))
			result = Project.MSG_DEBUG;
		else if (debugLevel.equalsIgnoreCase(VERBOSE))
			result = Project.MSG_VERBOSE;
		else if (debugLevel.equalsIgnoreCase(INFO))
			result = Project.MSG_INFO;
		else if (debugLevel.equalsIgnoreCase(WARN))
			result = Project.MSG_WARN;
		else if (debugLevel.equalsIgnoreCase(ERR))
			result = Project.MSG_ERR;
		else if (debugLevel.equalsIgnoreCase(NONE))
			result = -1;
		return result;
	}

	public String getDebugLevel() {
		String result = null;

		switch (debugLevel) {
		case -1:
			result = NONE;
			break;
		case Project.MSG_ERR:
			result = ERR;
			break;
		case Project.MSG_WARN:
			result = WARN;
			break;
		case Project.MSG_INFO:
			result = INFO;
			break;
		case Project.MSG_VERBOSE:
			result = VERBOSE;
			break;
		case Project.MSG_DEBUG:
			result = DEBUG;
			break;
		default:
			result = NONE;
			break;
		}
		return result;
	}

	/**
	 * Font metrics are read only once the component is displayable. Until then lineHeight is 0, so
	 * scrolling targets the top.
	 */
	public void addNotify() {
		super.addNotify();
		FontMetrics fm = getFontMetrics(antOutput.getFont());

		lineHeight = fm.getHeight();
		getVerticalScrollBar().setBlockIncrement(lineHeight);
	}

	/**
	 * Clears the JTextArea.
	 */
	public void clear() {
		antOutput.setText("");
		lines = 0;
	}

	/** Writes a new-line in the console, just like System.out.println() does. */
	public void println() {
		antOutput.append("\n");
		lines++;
	}

	/**
	 * Writes the given String and a new-line, just like System.out.println(String) does.
	 *
	 * @param message
	 *            the String to write
	 */
	public void println(String message) {
		antOutput.append(message + "\n");
		// The count is non-empty segments plus the appended newline. It is only used to scroll the
		// newest text into view.
		lines += new StringTokenizer(message, "\n").countTokens() + 1;
		antOutput.scrollRectToVisible(new Rectangle(0, (lines - 1)
				*lineHeight, 10, lines*lineHeight));
	}

	/**
	 * Writes the given String, just like System.out.print() does.
	 *
	 * @param message
	 *            the String to write
	 */
	public void print(String message) {
		antOutput.append(message);
		// No newline is appended here, so no extra line is counted.
		lines += new StringTokenizer(message, "\n").countTokens();
		antOutput.scrollRectToVisible(new Rectangle(0, (lines - 1)
				*lineHeight, 10, lines*lineHeight));
	}

	/**
	 * Increases indent level when task starts.
	 *
	 * @param event
	 *            An event with any relevant extra information.
	 */
	public void taskStarted(BuildEvent event) {
		// Tasks named antcall leave the indent unchanged. This test must match the one in
		// taskFinished so that indent returns to its starting level.
		if (!event.getTask().getTaskName().equals("antcall"))
			indent++;
	}

	/**
	 * Decreases indent level when task finishes.
	 *
	 * @param event
	 *            An event with any relevant extra information.
	 */
	public void taskFinished(BuildEvent event) {
		if (!event.getTask().getTaskName().equals("antcall"))
			indent--;
	}

	/**
	 * Prints the target name and increases indent level when target starts.
	 *
	 * @param event
	 *            An event with any relevant extra information.
	 */
	public void targetStarted(BuildEvent event) {
		// The target name prints at the current indent before indent grows, so its messages appear
		// nested under it.
		printAntMessage(event.getTarget() + ":", Project.MSG_INFO);
		indent++;
	}

	/**
	 * Decreases indent level when target finishes.
	 *
	 * @param event
	 *            An event with any relevant extra information.
	 */
	public void targetFinished(BuildEvent event) {
		indent--;
	}

	/**
	 * Prints the build name when build starts.
	 *
	 * @param event
	 *            An event with any relevant extra information.
	 */
	public void buildStarted(BuildEvent event) {
		printAntMessage("Starting build \""
				+ event.getProject().getName() + "\"", Project.MSG_INFO);
	}

	/**
	 * Does nothing when the build finishes.
	 *
	 * @param event
	 *            An event with any relevant extra information.
	 */
	public void buildFinished(BuildEvent event) {
	}

	/**
	 * Prints the message.
	 */
	public void messageLogged(BuildEvent event) {
		String taskName = (event.getTask() == null) ? "unknown task" : event
				.getTask().getTaskName();
		printAntMessage("[" + taskName + "] " + event.getMessage(), event
				.getPriority());
	}

	public void log(String message, String debugLevel) {
		// none and unrecognised names yield -1, which passes the filter at every setting, so such
		// messages always print.
		int debug = createDebugLevel(debugLevel);

		switch (debug) {
		case Project.MSG_ERR:
			printAntMessage("ERROR: " + message, debug);
			break;
		case Project.MSG_WARN:
			printAntMessage("WARNING: " + message, debug);
			break;
		default:
			printAntMessage(message, debug);
			break;
		}
	}

	/**
	 * Prints the message after adjusting the indent level. Also checks for correct message level.
	 *
	 * @param message
	 *            the message
	 * @param priority
	 *            the log level of the message
	 */
	private void printAntMessage(String message, int priority) {
		// A message prints when its priority is at or below the chosen level. For example, info
		// (2) shows err 0, warn 1 and info 2, but not verbose 3.
		if (debugLevel >= priority) {
			StringBuffer messageBuf = new StringBuffer();

			for (int i = 0; i < indent; ++i)
				messageBuf.append("  ");
			println(messageBuf.toString() + message);
		}
	}
}
