package ch.e2e.builder.trace.testcase.uml;

import java.util.Locale;

import org.w3c.dom.Element;

/**
 * One value passed in or out. Attributes: <code>name</code>, <code>type</code> (array, blob,
 * boolean, complex, datetime, float, integer or string, also as XSD or bridge type),
 * <code>value</code> (the key of the value in the testcase's IO file) and
 * <code>transformed="true"</code> when a transformation produced it.
 */
public class Data extends UmlObject {

	public Data(Element element, UmlObject parent) {
		super(element, parent);
	}

	/**
	 * The key of the value in the testcase's zipped IO file.
	 */
	public String getValue() {
		return getAttribute("value");
	}

	public boolean isTransformed() {
		return "true".equals(getAttribute("transformed"));
	}

	public String getTypeName() {
		return getAttribute("type");
	}

	@Override
	public int getType() {
		String type = getTypeName() == null ? "string" : TypeMapper.bridgeType2XSD(getTypeName());
		type = type.substring(type.indexOf(':') + 1).toLowerCase(Locale.ENGLISH);
		int result = 10009;
		if (type.equals("array")) {
			result = 10004;
		} else if (type.equals("blob") || type.equals("base64binary")) {
			result = 10005;
		} else if (type.equals("boolean")) {
			result = 10006;
		} else if (type.equals("datetime")) {
			result = 10010;
		} else if (type.equals("float") || type.equals("double") || type.equals("decimal")) {
			result = 10011;
		} else if (type.equals("integer") || type.equals("int") || type.equals("long")) {
			result = 10014;
		} else if (type.equals("string")) {
			result = 10019;
		}
		return result;
	}

	/**
	 * The tooltip: name and type.
	 */
	@Override
	public String toString() {
		return getTypeName() == null ? getUmlLabel() : getUmlLabel() + " : " + getTypeName();
	}
}
