package ch.e2e.builder.trace.tools;

/**
 * Base of the XML name constants of the modules.
 */
public interface XMLConstants {
}
