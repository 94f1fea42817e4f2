/*
 * Picks and builds the factory that turns Ant files into projects. newInstance takes the class
 * name from a system property, or else from the first line of a META-INF/services resource, and
 * loads it through the thread's context class loader or the system loader. It returns a
 * DefaultAntProjectFactory when no name is found or loading fails. Taskdef and typedef resources
 * and name-to-class maps are static, so every instance and subclass shares them. addProperties and
 * removeProperties copy each key of a Properties onto a project or strip it off again.
 */
package ch.e2e.ant.gui.configuration;

import ch.e2e.resource.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.xml.transform.TransformerException;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;

public abstract class AntProjectFactory {

	/**
	 * Serves as both the system property key and the file name under META-INF/services.
	 */
	private static final String implementationSearch = "ch.e2e.ant.AntProjectFactory";

	private static ArrayList<String> taskdefResources = new ArrayList<String>();

	private static HashMap<String, String> taskdefs = new HashMap<String, String>();

	private static ArrayList<String> typedefResources = new ArrayList<String>();

	private static HashMap typedefs = new HashMap();

	/**
	 * The lists are static, so each construction appends these default resources again.
	 */
	protected AntProjectFactory() {
		super();
		// Default Taskdefs and Typedefs
		taskdefResources.add("ch.e2e.ant.properties.taskdefs");
		typedefResources.add("ch.e2e.ant.properties.typedefs");
	}

	/**
	 * Register an ant document to the system
	 *
	 * @param antpath
	 * @param antdoc
	 */
	public abstract void registerAntDocument(String antpath, Document antdoc);

	/**
	 * Create an ant Project for the given file
	 *
	 * @param filename
	 * @return the antProject
	 * @throws TransformerException
	 * @throws IOException
	 */
	public abstract Project getProject(final String filename, final Properties antProperties,
			final File basedir) throws IOException, TransformerException;

	public static AntProjectFactory newInstance() {
		AntProjectFactory result = null;
		String factoryName = System.getProperty(implementationSearch);
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		// The services resource is read only when the system property is unset, so the property
		// always wins.
		if (factoryName == null) {
			BufferedReader rd = null;
			String searchString = "META-INF/services/" + implementationSearch;
			InputStream is;
			if (classLoader == null) {
				is = ClassLoader.getSystemResourceAsStream(searchString);
			} else {
				is = classLoader.getResourceAsStream(searchString);
			}
			if (null != is) {
				try {
					rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					// Only the first line counts and it is used untrimmed; an empty resource
					// yields null and thus the default factory.
					factoryName = rd.readLine();
				} catch (IOException e) {
					// Ignore...
				} finally {
					try {
						if (rd != null) {
							rd.close();
						}
					} catch (Exception ee) {
						// Ignore...
					}
				}
			}

		}

		if (factoryName != null) {
			// result is still null here, and createProjectFactory hands it back unchanged on any
			// failure.
			result = createProjectFactory(classLoader, factoryName, result);
		}

		if (result == null) {
			result = new DefaultAntProjectFactory();
		}

		return result;
	}

	private static AntProjectFactory createProjectFactory(final ClassLoader classLoader, final String factoryName,
			AntProjectFactory result) {

		try {
			Class clazz;
			if (classLoader == null) {
				clazz = ClassLoader.getSystemClassLoader().loadClass(factoryName);
			} else {
				clazz = classLoader.loadClass(factoryName);
			}
			if (clazz != null) {
				// try a default constructor
				result = (AntProjectFactory) clazz.newInstance();
			}
		} catch (Exception e) {
			// Ignore, the caller falls back to the default factory
		}
		return result;
	}

	public static void addTaskdefResource(final String resource) {
		taskdefResources.add(resource);
	}

	public static void addTaskdef(final String taskname, final String taskclass) {
		taskdefs.put(taskname, taskclass);
	}

	/**
	 * Returns the shared static map itself, so changes made by callers reach every factory.
	 */
	public static HashMap<String, String> getTaskdefs() {
		return taskdefs;
	}

	protected static ArrayList<String> getTaskdefResources() {
		return taskdefResources;
	}

	public static void addTypedefResource(final String resource) {
		typedefResources.add(resource);
	}

	public static void addTypedef(final String typename, final String typeclass) {
		typedefs.put(typename, typeclass);
	}

	public static HashMap getTypedefs() {
		return typedefs;
	}

	protected static ArrayList<String> getTypedefResources() {
		return typedefResources;
	}

	public void addProperties(final Project project, final Properties antProperties) {
		Enumeration keys = antProperties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			project.setProperty(key, antProperties.getString(key));
		}
	}

	public void removeProperties(final Project project, final Properties antProperties) {
		Enumeration keys = antProperties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Delegates to the same-named class in package ch.e2e.ant, not to this one.
			ch.e2e.ant.AntProjectFactory.removeProperty(project, key);
		}
	}
}
