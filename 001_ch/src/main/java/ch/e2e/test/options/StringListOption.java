package ch.e2e.test.options;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;

/**
 * A list of texts, each held by a StringOption. Entries merged from a parent are marked
 * inherited; only the own entries are written.
 *
 * <p>The text form is the entries separated by commas, optionally in square brackets
 * (the form of the collection's toString).</p>
 */
public class StringListOption extends Option<Collection<StringOption>> {

	public StringListOption(String name, String key, int index) {
		super(name, key, new ArrayList<StringOption>(), index);
	}

	@Override
	public Collection<StringOption> createValue(String valueString) {
		ArrayList<StringOption> result = new ArrayList<StringOption>();
		String text = valueString == null ? "" : valueString.trim();
		if (text.startsWith("[") && text.endsWith("]")) {
			text = text.substring(1, text.length() - 1);
		}
		for (String entry : text.split(",")) {
			entry = entry.trim();
			if (entry.length() > 0) {
				StringOption option = new StringOption(entry, entry, null, result.size());
				option.setValue(entry);
				result.add(option);
			}
		}
		return result;
	}

	/**
	 * Adds the entries of the copy that this list does not hold yet.
	 */
	@Override
	public void merge(Option<Collection<StringOption>> copy) {
		if (copy.getValue() != null) {
			ArrayList<StringOption> merged = new ArrayList<StringOption>();
			if (getValue() == null || getValue().isEmpty()) {
				// Without own entries the whole option counts as inherited, as in Option.merge.
				setInherited(copy.isInherited());
			} else {
				merged.addAll(getValue());
			}
			for (StringOption entry : copy.getValue()) {
				if (!toText(merged, true).contains(entry.toString())) {
					StringOption inherited = (StringOption) entry.createCopy();
					inherited.setInherited(true);
					merged.add(inherited);
				}
			}
			setValueWithoutNotification(merged);
		}
	}

	@Override
	protected Element createXmlElement(String elementName, Element parent) {
		Element option = parent.getOwnerDocument().createElement(elementName);
		option.setAttribute("name", getKey());
		option.setAttribute("value", String.join(",", toText(getValue(), false)));
		return option;
	}

	private static ArrayList<String> toText(Collection<StringOption> entries, boolean withInherited) {
		ArrayList<String> result = new ArrayList<String>();
		for (StringOption entry : entries) {
			if (withInherited || !entry.isInherited()) {
				result.add(entry.toString());
			}
		}
		return result;
	}

	@Override
	public Option<Collection<StringOption>> createCopyInstance() {
		return new StringListOption(getName(), getKey(), getIndex());
	}

	@Override
	public Collection<StringOption> createCopyOfValue() {
		ArrayList<StringOption> result = null;
		if (getValue() != null) {
			result = new ArrayList<StringOption>();
			for (StringOption entry : getValue()) {
				result.add((StringOption) entry.createCopy());
			}
		}
		return result;
	}
}
