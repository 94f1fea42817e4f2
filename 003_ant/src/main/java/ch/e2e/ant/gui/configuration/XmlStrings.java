/*
 * Constant strings for the boolean words true, false, yes and no.
 */
package ch.e2e.ant.gui.configuration;

public interface XmlStrings {

	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String NO = "no";
	public static final String YES = "yes";
}
