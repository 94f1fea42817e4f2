package ch.e2e.test.swing;

/**
 * These are the keys to access the string table resources.
 */
public interface StringConstants {
	
	/**
	 * These are resource keys, not display text.
	 */
	String ADVANCED_OPTIONS_TITLE = "advanced.options.title";
	String ADVANCED_OPTIONS_INTERNALTITLE = "advanced.options.internaltitle";
	String ADVANCED_OPTIONS_SUBTITLE = "advanced.options.subtitle"; 
}
