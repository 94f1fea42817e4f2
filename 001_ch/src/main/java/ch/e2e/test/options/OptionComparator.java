/*
 * Sorts options by ascending index, breaking ties by comparing their keys as text.
 */
package ch.e2e.test.options;

import java.util.Comparator;

/**
 * Orders options by index, then by key.
 */
public class OptionComparator implements Comparator<Option> {

	public int compare(Option o1, Option o2) {
		int result = Integer.compare(o1.getIndex(), o2.getIndex());
		if (result == 0) {
			// A null key counts as empty text, so it sorts before any non-empty key with the same
			// index.
			String key1 = o1.getKey() == null ? "" : o1.getKey();
			String key2 = o2.getKey() == null ? "" : o2.getKey();
			result = key1.compareTo(key2);
		}
		return result;
	}
}
