package ch.e2e.builder.compiler.uml;

/**
 * A parameter of an operation of a library class.
 */
public class BridgeParameter extends TypedElement {
	private final Direction direction;

	public BridgeParameter(String name, String xmiID, String type, Direction direction) {
		super(name, xmiID, type);
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}
}
