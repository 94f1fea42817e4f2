package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of an imported UML model: its name, its xmi id, its stereotypes and property values.
 */
public class UmlElement {

	/**
	 * A stereotype applied to an element.
	 */
	public static class Stereotype {
		private final String name;

		public Stereotype(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final String name;
	private final String xmiID;
	private final List<Stereotype> stereotypes = new ArrayList<>();
	private final Map<String, Object> properties = new HashMap<>();

	public UmlElement(String name, String xmiID) {
		this.name = name;
		this.xmiID = xmiID;
	}

	public String getName() {
		return name;
	}

	public String getXmiID() {
		return xmiID;
	}

	public List<Stereotype> getStereotypes() {
		return stereotypes;
	}

	public void setPropertyValue(String property, Object value) {
		properties.put(property, value);
	}

	/**
	 * The value of the property, or null when the element has none.
	 */
	public Object getPropertyValueQuietly(String property) {
		return properties.get(property);
	}
}
