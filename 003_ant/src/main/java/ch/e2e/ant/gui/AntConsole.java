/*
 * Contract for a build listener that also shows messages; the level names are what setDebugLevel
 * accepts, getDebugLevel returns and log takes to grade each message.
 */
package ch.e2e.ant.gui;

import org.apache.tools.ant.BuildListener;

public interface AntConsole extends BuildListener {
	public static final String DEBUG = "debug";
	public static final String VERBOSE = "verbose";
	public static final String INFO = "info";
	public static final String WARN = "warn";
	public static final String ERR = "err";
	public static final String NONE = "none";

	public void setDebugLevel(String debugLevel);

	public String getDebugLevel();

	public void clear();

	public void log(String message, String debugLevel);
}
