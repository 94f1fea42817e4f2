package ch.e2e.builder.compiler.uml;

/**
 * The direction of a parameter; toString gives the lower case name used in the model ("in", "out").
 */
public enum Direction {
	IN, OUT, INOUT, RETURN;

	/**
	 * The direction of the model name, IN when the name is null or unknown.
	 */
	public static Direction of(String name) {
		for (Direction direction : values()) {
			if (direction.toString().equalsIgnoreCase(name)) {
				return direction;
			}
		}
		return IN;
	}

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
