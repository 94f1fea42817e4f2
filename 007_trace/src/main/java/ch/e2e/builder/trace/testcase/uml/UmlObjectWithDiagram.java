package ch.e2e.builder.trace.testcase.uml;

/**
 * An object that can be opened as a diagram of its own.
 */
public interface UmlObjectWithDiagram {
	boolean hasDiagram();
}
