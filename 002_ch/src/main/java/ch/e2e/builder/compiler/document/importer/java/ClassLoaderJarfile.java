/*
 * Wraps a path checked to be a plain file. getAnnotatedClassnames opens the file twice: as a
 * JarFile, to list its entries, and through a URLClassLoader whose parent is this class's loader,
 * to load each top-level class. It records each class's runtime annotations as AnnotationMetadata,
 * sorted by class name, and closes both when the scan ends.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.build.tasks.model.libraries.AnnotationMetadata;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A jar whose classes can be loaded, to find the classes that carry annotations.
 */
public class ClassLoaderJarfile implements ImporterJarfile {
	private final File file;

	private ClassLoaderJarfile(File file) {
		this.file = file;
	}

	/**
	 * Only the path is checked here; whether it really is a jar shows when it is scanned, as an
	 * IllegalStateException.
	 */
	public static ClassLoaderJarfile getJarfile(File file) throws IOException {
		if (!file.isFile()) {
			throw new IOException("Not a jar file: " + file);
		}
		return new ClassLoaderJarfile(file);
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public File getOriginalFile() {
		return file;
	}

	/**
	 * The classes of the jar with at least one runtime annotation, by class name. Classes that do
	 * not load (e.g. a missing dependency) are left out.
	 */
	public Map<String, AnnotationMetadata> getAnnotatedClassnames() {
		Map<String, AnnotationMetadata> result = new TreeMap<>();
		try (JarFile jar = new JarFile(file); URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader())) {
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				String entry = entries.nextElement().getName();
				// Entries that are not .class files are skipped, and so are names with $, which
				// javac uses for nested and anonymous classes.
				if (!entry.endsWith(".class") || entry.contains("$")) {
					continue;
				}
				// Turns the entry path into a binary class name, e.g. a/b/C.class becomes a.b.C.
				String className = entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
				// LinkageError also covers NoClassDefFoundError, so a class whose dependencies
				// cannot be found is dropped instead of ending the scan.
				try {
					// getAnnotations holds only annotations kept at runtime, including ones
					// inherited from a superclass through @Inherited.
					Annotation[] annotations = loader.loadClass(className).getAnnotations();
					if (annotations.length > 0) {
						List<String> names = new ArrayList<>();
						for (Annotation annotation : annotations) {
							names.add(annotation.annotationType().getName());
						}
						AnnotationMetadata metadata = new AnnotationMetadata();
						metadata.setClassName(className);
						metadata.setAnnotations(names);
						result.put(className, metadata);
					}
				} catch (ReflectiveOperationException | LinkageError ignored) {
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}
}
