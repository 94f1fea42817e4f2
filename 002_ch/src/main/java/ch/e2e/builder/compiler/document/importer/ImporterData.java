/*
 * Bundles the sources map, the destination and the helpers of one import exactly as given, with no
 * copying. getFilename reads through to the destination.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.uml.Helpers;

import java.util.HashMap;

/**
 * The inputs of one import, by key (e.g. "java.import.source", "all.jarfiles"), and its destination.
 */
public class ImporterData {
	private final HashMap<String, Object> sources;
	private final ImportDestination destination;
	private final Helpers helpers;

	public ImporterData(HashMap<String, Object> sources, ImportDestination destination, Helpers helpers) {
		this.sources = sources;
		this.destination = destination;
		this.helpers = helpers;
	}

	public Object getSource(String key) {
		// Gives null both for an absent key and for a key mapped to null. The value comes back as
		// Object, so its type depends on the key.
		return sources.get(key);
	}

	public String getFilename() {
		return destination.getFilename();
	}

	public ImportDestination getDestination() {
		return destination;
	}

	public Helpers getHelpers() {
		return helpers;
	}
}
