package ch.e2e.ant.gui.configuration;

import ch.e2e.resource.Properties;
import ch.e2e.resource.Translator;
import ch.e2e.util.StringTools;

import java.awt.Color;
import java.util.Locale;

import javax.swing.JFrame;

import org.apache.tools.ant.Project;
import org.w3c.dom.Element;

public class ConfigurationTools implements XmlStrings
{
	private static ConfigurationTools instance;

	private Translator translator = new Translator(
			"ch.e2e.installer.properties.defaulttranslations", Locale
					.getDefault());

	/**
	 * The lowercased OS name joined to os.arch with a hyphen, e.g. "linux-amd64". Only the name
	 * part is lowercased.
	 */
	private static String os = System.getProperty("os.name").toLowerCase()
			+ '-' + System.getProperty("os.arch");

	private Locale locale;
	
	private JFrame dialogParent;

	public static AntProjectFactory antProjectFactory = AntProjectFactory.newInstance();

	/**
	 * Private constructor for the class.
	 */
	private ConfigurationTools()
	{
		// private constructor to override the public constructors.
	}

	/**
	 * Use always the manager with this method..
	 * 
	 * @return the one and only instance of the Configuration tools.
	 */
	public static ConfigurationTools getInstance()
	{
		if (instance == null)
		{
			instance = new ConfigurationTools();
		}
		return instance;
	}

	public JFrame getDialogParent()
	{
		return dialogParent;
	}

	public void setDialogParent(JFrame dialogParent)
	{
		this.dialogParent = dialogParent;
	}

	/**
	 * Sets the locale to this object and the translator of this object.
	 * 
	 * @param locale
	 */
	public void setLocale(Locale locale)
	{
		this.locale = locale;
		translator.setLocale(locale);
	}

	/**
	 * Returns the locale if set or the system default, if no locale has been
	 * provided.
	 * 
	 * @return always a valid locale.
	 */
	public Locale getLocale()
	{
		// Never null.
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * Get the translation of the key of this object.
	 * 
	 * @param key
	 * @return the translation of the key;
	 */
	public String getTranslation(String key)
	{
		return translator.getTranslation(key);
	}

	/**
	 * Return the translator object of this class.
	 * 
	 * @return the translator used in the class.
	 */
	public Translator getTranslator()
	{
		return translator;
	}

	/**
	 * Replaces all translations of the containing string.
	 * 
	 * @param value
	 *            the string, where the translation replacement must be done.
	 * @return the string with replaced translations.
	 */
	public String getTranslatedString(String value)
	{
		// Replaces each $[key] placeholder with its translation.
		return StringTools.replaceProperties(value,
				translator.getTranslations(), "$[", "]");
	}

	/**
	 * Returns a boolean if the if/unless strings are matched in the project
	 * properties.
	 * 
	 * @param ifString
	 * @param unless
	 * @param project
	 * @return true, if the if property is set and the unless property is not.
	 */
	public static boolean checkIfUnless(String ifString, String unless,
			Project project)
	{
		boolean result = true;
		if (ifString != null)
		{

			String ifProperty = project.getProperty(ifString);
			result = (ifProperty != null);
		}
		// The unless property is only looked up when the if check passed. A property counts as set
		// even if its value is empty.
		if (result && unless != null)
		{
			String unlessProperty = project.getProperty(unless);
			result = (unlessProperty == null);
		}
		return result;
	}

	public static boolean checkIfUnless(String ifString, String unless,
			Properties properties)
	{
		return StringTools.checkIfUnless(ifString, unless, properties);
	}

	// ----------- STATIC METHODS ---------------//
	protected static String getAttribute(Element element, String name,
			String defaultValue)
	{
		// The DOM returns "" for an absent attribute, so hasAttribute is needed to tell absent
		// from empty.
		if (element.hasAttribute(name))
		{
			return element.getAttribute(name);
		}
		return defaultValue;
	}

	public static Color createColor(String colorString)
	{
		return createColor(colorString, null);
	}

	public static Color createColor(String colorString, Color defaultColor)
	{
		try
		{
			// The first character, such as '#', is dropped and the rest is read as hex RGB, so
			// "#ff0000" gives red. Null, too-short or non-hex input returns the default.
			return new Color(Integer.parseInt(colorString.substring(1), 16));
		}
		catch (Exception ex)
		{
			return defaultColor;
		}
	}

	public static boolean createBoolean(String booleanString)
	{
		boolean result = false;
		if (booleanString != null)
		{
			// Only "true" or "yes", in any case, give true. Null and everything else give false.
			result = booleanString.equalsIgnoreCase("true")
					|| booleanString.equalsIgnoreCase("yes");
		}
		return result;
	}

	protected static int createInteger(String integerString, int defaultInt)
	{
		try
		{
			// Null or non-numeric input returns the default.
			return Integer.parseInt(integerString);
		}
		catch (Exception ex)
		{
			return defaultInt;
		}
	}

	/**
	 * Checks the current OS against the given one.
	 * 
	 * @param os
	 *            the OS to check the current one.
	 * @return true, if the given OS is a substring of the current one and
	 *         false otherwise.
	 */
	public static boolean checkOs(String os)
	{
		// Null and "" match every OS, because indexOf("") is 0. Matching is by substring, so "win"
		// matches any Windows name.
		os = os == null ? "" : os;

		// We only check, if the os attribute is part of the curent os.
		String osToCheck = os.toLowerCase();
		return ConfigurationTools.os.indexOf(osToCheck) != -1;
	}

}
