package ch.e2e.builder.trace.testcase.uml;

/**
 * Data that may refer by an external name to the output of another action.
 */
public interface Referenceable {
	String getExternalName();

	void setExternalName(String externalName);

	Data getData();
}
