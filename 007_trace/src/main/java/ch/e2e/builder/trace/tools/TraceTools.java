package ch.e2e.builder.trace.tools;

/**
 * Helpers for the names of the trace folders.
 */
public class TraceTools {

    private static final int MAX_PREFIX_LENGTH = 8;

    /**
     * A short folder-name prefix for the name: its letters and digits in lower case, at most 8,
     * or "id" if it has none. E.g. "My Suite-1" gives "mysuite1".
     */
    public static String createPrefix(String name) {
        String prefix = name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        if (prefix.length() > MAX_PREFIX_LENGTH) {
            prefix = prefix.substring(0, MAX_PREFIX_LENGTH);
        }
        return prefix.isEmpty() ? "id" : prefix;
    }
}
