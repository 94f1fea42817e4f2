package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.List;

/**
 * A class of a library with its operations.
 */
public class BridgeClass extends UmlElement {
	private final List<BridgeOperation> operations = new ArrayList<>();

	public BridgeClass(String name, String xmiID) {
		super(name, xmiID);
	}

	public List<BridgeOperation> getOperations() {
		return operations;
	}
}
