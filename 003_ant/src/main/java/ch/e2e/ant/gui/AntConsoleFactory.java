/*
 * Chooses the AntConsole implementation: the system property named by ANTCONSOLE_SEARCH gives a
 * class name, or else the first line of the matching META-INF/services resource does. That class
 * is loaded and instantiated with the context class loader, or the system loader when there is
 * none. If no name is found or any step fails, an AntConsoleImpl is used instead.
 * getConsoleInstance keeps the first console it gets, while newConsoleInstance builds a new one on
 * every call.
 */
package ch.e2e.ant.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class AntConsoleFactory {
	public final static String ANTCONSOLE_SEARCH = "ch.e2e.ant.gui.AntConsole";

	private AntConsoleFactory() {
	}

	private static AntConsole singleConsoleInstance = null;

	/**
	 * The first call creates the console, and later calls return that same instance.
	 */
	public static AntConsole getConsoleInstance() {
		if (singleConsoleInstance == null)
			singleConsoleInstance = newConsoleInstance();
		return singleConsoleInstance;
	}

	public static AntConsole newConsoleInstance() {
		AntConsole result = null;
		String consoleName = System.getProperty(ANTCONSOLE_SEARCH);
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		if (consoleName == null) {
			String searchString = "META-INF/services/" + ANTCONSOLE_SEARCH;
			InputStream is;

			if (classLoader == null)
				is = ClassLoader.getSystemResourceAsStream(searchString);
			else
				is = classLoader.getResourceAsStream(searchString);

			if (is != null) {
				BufferedReader rd = null;

				try {
					rd = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));

					// Only the first line is read and used unchanged as the class name; an empty
					// resource yields null here, which leads to the fallback.
					consoleName = rd.readLine();
				}
				catch (IOException e) {
				}
				finally {
					try {
						rd.close();
					}
					catch (Exception e) {
					}
				}
			}
		}

		// now test if we found an object name...
		if (consoleName != null)
			result = createAntConsole(classLoader, consoleName, result);

		// Reached when no class name was found or when loading, instantiating or casting the class
		// threw, since those exceptions are swallowed.
		if (result == null)
			result = new AntConsoleImpl();

		return result;
	}

	private static AntConsole createAntConsole(ClassLoader classLoader,
			String consoleName,
			AntConsole result) {
		try {
			Class clazz;

			if (classLoader == null)
				clazz = ClassLoader.getSystemClassLoader().loadClass(
						consoleName);
			else
				clazz = classLoader.loadClass(consoleName);

			if (clazz != null)
				result = (AntConsole) clazz.newInstance();
		}
		catch (Exception e) {
		}
		return result;
	}
}
