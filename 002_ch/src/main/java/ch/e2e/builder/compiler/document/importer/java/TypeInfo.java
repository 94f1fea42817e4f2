package ch.e2e.builder.compiler.document.importer.java;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The model type of a Java type; the names found are kept until the next import resets them.
 */
public class TypeInfo {
	private static final Map<Class<?>, String> types = new HashMap<>();

	public static void reset() {
		types.clear();
	}

	/**
	 * Base types map to the bridge base types, arrays to the Array type, other classes to their
	 * class name.
	 */
	public static String getType(Class<?> type) {
		return types.computeIfAbsent(type, t -> {
			if (t.isArray() || Iterable.class.isAssignableFrom(t)) {
				return "http://www.e2e.ch/bridge/types/Array";
			} else if (t == String.class || t == char.class || t == Character.class) {
				return "urn:Base Types.String";
			} else if (t == boolean.class || t == Boolean.class) {
				return "urn:Base Types.Boolean";
			} else if (t == float.class || t == double.class || t == Float.class || t == Double.class || t == BigDecimal.class) {
				return "urn:Base Types.Float";
			} else if ((t.isPrimitive() && t != void.class) || Number.class.isAssignableFrom(t)) {
				return "urn:Base Types.Integer";
			}
			return t.getName();
		});
	}
}
