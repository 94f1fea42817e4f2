/*
 * Parses pair text into a map of StringOptions sorted by key. It writes the map back as one XML
 * attribute in the same pair form. It copies the map entry by entry through each StringOption's
 * createCopy.
 */
package ch.e2e.test.options;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Key/value pairs, each value held by a StringOption, sorted by key.
 *
 * <p>The text form is <code>key=value</code> pairs separated by ", ", optionally in braces
 * (the form of the map's toString).</p>
 */
public class KeyValueListOption extends Option<SortedMap<String, StringOption>> {

	public KeyValueListOption(String name, String key, int index) {
		super(name, key, index);
	}

	@Override
	public SortedMap<String, StringOption> createValue(String valueString) {
		TreeMap<String, StringOption> result = new TreeMap<String, StringOption>();
		String text = valueString == null ? "" : valueString.trim();
		// Strips one pair of surrounding braces so that the text of the map's toString can be read
		// back.
		if (text.startsWith("{") && text.endsWith("}")) {
			text = text.substring(1, text.length() - 1);
		}
		// Pairs must be separated by exactly a comma and a space. For "b=2, a=1" the sorted map
		// holds a first, then b.
		for (String pair : text.split(", ")) {
			int index = pair.indexOf('=');
			// A pair without '=', or with nothing before it such as "=x", is skipped. Only the
			// first '=' splits, so "a=b=c" gives key a and value "b=c".
			if (index > 0) {
				String key = pair.substring(0, index).trim();
				// Each StringOption takes the pair key as both name and key. Its index is the
				// number of pairs stored so far.
				StringOption value = new StringOption(key, key, null, result.size());
				value.setValue(pair.substring(index + 1));
				result.put(key, value);
			}
		}
		return result;
	}

	@Override
	protected Element createXmlElement(String elementName, Element parent) {
		ArrayList<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, StringOption> entry : getValue().entrySet()) {
			// Each pair is built from the key and the StringOption's string form.
			pairs.add(entry.getKey() + '=' + entry.getValue());
		}
		Element option = parent.getOwnerDocument().createElement(elementName);
		option.setAttribute("name", getKey());
		// The pairs are joined with ", ", the same separator createValue splits on.
		option.setAttribute("value", String.join(", ", pairs));
		return option;
	}

	@Override
	public Option<SortedMap<String, StringOption>> createCopyInstance() {
		return new KeyValueListOption(getName(), getKey(), getIndex());
	}

	@Override
	public SortedMap<String, StringOption> createCopyOfValue() {
		// A null value gives null. Otherwise each entry gets the StringOption returned by
		// createCopy, in a new TreeMap.
		TreeMap<String, StringOption> result = null;
		if (getValue() != null) {
			result = new TreeMap<String, StringOption>();
			for (Map.Entry<String, StringOption> entry : getValue().entrySet()) {
				result.put(entry.getKey(), (StringOption) entry.getValue().createCopy());
			}
		}
		return result;
	}
}
