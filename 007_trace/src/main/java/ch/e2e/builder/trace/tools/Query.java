package ch.e2e.builder.trace.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of the query part of a URL ("a=1&amp;b=2").
 */
public class Query {

    private final Map<String, String> parameters = new HashMap<>();

    /**
     * @param query the query part, may be null.
     */
    public Query(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    parameters.put(pair.substring(0, index), decode(pair.substring(index + 1)));
                } else if (!pair.isEmpty()) {
                    parameters.put(pair, "");
                }
            }
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null if the query has no such parameter.
     */
    public String getParameter(String name) {
        return parameters.get(name);
    }
}
