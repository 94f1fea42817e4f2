package ch.e2e.builder.compiler.document;

/**
 * A document of the project model, read from JSON and written as XML.
 */
public interface JsonDocument {
}
