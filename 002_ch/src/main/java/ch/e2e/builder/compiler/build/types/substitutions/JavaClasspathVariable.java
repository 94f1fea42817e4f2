/*
 * Holds the classpath default as one separator-joined string; mergeDefaultValue splits both sides,
 * unions them in first-seen order and joins them back, so merging "a.jar:b.jar" with "b.jar:c.jar"
 * on a ':' platform gives "a.jar:b.jar:c.jar".
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The shared JVM classpath. Merging appends the entries not yet on it, in their order.
 */
public class JavaClasspathVariable extends JavaVariable {

	public JavaClasspathVariable(String varName, String varFriendlyId, String varLabel, String varDefault, String type) {

		super(varName, varFriendlyId, varLabel, varDefault, type);
	}

	@Override
	public void mergeDefaultValue(String value) {

		Set<String> entries = new LinkedHashSet<>(Arrays.asList(getDefaultValue().split(File.pathSeparator)));
		entries.addAll(Arrays.asList(value.split(File.pathSeparator)));
		// An empty default splits to one empty entry, as do doubled or leading separators;
		// dropping it keeps "" merged with "a.jar" as "a.jar", not ":a.jar".
		entries.remove("");
		setDefaultValue(String.join(File.pathSeparator, entries));
	}

	@Override
	public String getMergeStrategyName() {
		return "JavaClasspath";
	}
}
