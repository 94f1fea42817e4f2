/*
 * Holds three dotted string keys for the advanced-options title, subtitle and internal title.
 */
package ch.e2e.builder.regtest.gui.swing;

public interface StringConstants {
	public final static String ADVANCED_OPTIONS_INTERNALTITLE = "advanced.options.internaltitle";
	public final static String ADVANCED_OPTIONS_SUBTITLE = "advanced.options.subtitle";
	public final static String ADVANCED_OPTIONS_TITLE = "advanced.options.title";
}
