/*
 * Represents one "enumerator" child of a substitution, whose only listed attribute is "value". It
 * supplies the element name and attribute list that SimpleElement uses.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Enumerator extends SimpleElement {

	public static final String ELEMENT_NAME = "enumerator";
	public static final List<String> attributeNames = new ArrayList<String>() {{
		add("value");
	}};

	public Enumerator(Element tabfileElement) {

		super(tabfileElement);
	}

	@Override
	public String getElementName() {

		return ELEMENT_NAME;
	}

	@Override
	public List<String> getAttributeNames() {

		return attributeNames;
	}
}
