package ch.e2e.builder.compiler.document.importer.java;

import java.io.File;

/**
 * A jar file taking part in a Java import.
 */
public interface ImporterJarfile {

	String getName();

	File getOriginalFile();
}
