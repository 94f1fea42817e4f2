/*
 * An operation of a library class with a fixed static flag and a parameter list that starts empty
 * and is filled through the live list the getter returns.
 */
package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation of a library class.
 */
public class BridgeOperation extends UmlElement {
	private final boolean isStatic;
	private final List<UmlElement> parameters = new ArrayList<>();

	public BridgeOperation(String name, String xmiID, boolean isStatic) {
		super(name, xmiID);
		this.isStatic = isStatic;
	}

	public List<UmlElement> getParameters() {
		return parameters;
	}

	public boolean isStatic() {
		return isStatic;
	}
}
