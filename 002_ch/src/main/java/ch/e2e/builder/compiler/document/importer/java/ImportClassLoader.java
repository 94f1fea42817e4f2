/*
 * Collects jar URLs and builds a URLClassLoader over them lazily, on the first loadJavaClass after
 * the list changed. Adding a jar drops the current loader, so the next load sees every jar added
 * so far. Each distinct Class returned is recorded once, in first-load order.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.Helpers;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the classes of the jars of a Java import and keeps the classes asked for.
 */
public class ImportClassLoader {
	private final Helpers helpers;
	private final List<URL> urls = new ArrayList<>();
	private final List<Class<?>> loadedClasses = new ArrayList<>();
	private URLClassLoader loader;

	public ImportClassLoader(Helpers helpers) {
		this.helpers = helpers;
	}

	public Helpers getHelpers() {
		return helpers;
	}

	public void addJarfile(ClassLoaderJarfile jarfile) {
		try {
			urls.add(jarfile.getOriginalFile().toURI().toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		// Classes loaded earlier keep the old loader, so loading the same name after a new jar can
		// return a different Class object, which is then recorded as well.
		loader = null;
	}

	public Class<?> loadJavaClass(String name) throws ClassNotFoundException {
		if (loader == null) {
			loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
		}
		// URLClassLoader asks its parent first, so a class also on the builder's own classpath
		// comes from there rather than from the jars.
		Class<?> result = loader.loadClass(name);
		if (!loadedClasses.contains(result)) {
			loadedClasses.add(result);
		}
		return result;
	}

	public List<Class<?>> getLoadedClasses() {
		return loadedClasses;
	}
}
