package ch.e2e.builder.trace.testcase.uml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps the type names of the traced values to XML schema types.
 */
public final class TypeMapper {
	private static final Map<String, String> BRIDGE_TYPES = new HashMap<String, String>();
	private static final Set<String> SIMPLE_TYPES = new HashSet<String>(Arrays.asList("string", "boolean", "float",
			"double", "decimal", "integer", "int", "long", "short", "byte", "dateTime", "date", "time", "base64Binary",
			"hexBinary", "anyURI", "QName", "normalizedString", "token"));

	static {
		BRIDGE_TYPES.put("String", "xsd:string");
		BRIDGE_TYPES.put("Boolean", "xsd:boolean");
		BRIDGE_TYPES.put("Integer", "xsd:long");
		BRIDGE_TYPES.put("Float", "xsd:double");
		BRIDGE_TYPES.put("DateTime", "xsd:dateTime");
		BRIDGE_TYPES.put("Blob", "xsd:base64Binary");
	}

	private TypeMapper() {
	}

	/**
	 * True for a simple XML schema type, with or without prefix.
	 */
	public static boolean isSimpleType(String type) {
		return type != null && SIMPLE_TYPES.contains(type.substring(type.indexOf(':') + 1));
	}

	/**
	 * Turns a bridge type such as "String" or "bridge:Integer" into its schema type
	 * ("xsd:string", "xsd:long"); other names are returned unchanged.
	 */
	public static String bridgeType2XSD(String type) {
		String xsdType = type == null ? null : BRIDGE_TYPES.get(type.substring(type.indexOf(':') + 1));
		return xsdType == null ? type : xsdType;
	}
}
