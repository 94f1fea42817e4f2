package ch.e2e.builder.compiler.utils;

/**
 * The string helpers of commons-lang3 under the compiler's own name.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * As in commons-lang3, but "" instead of null when a tag is missing: the callers split and
     * compare the result (e.g. ids of workspace files outside "angular/projects/").
     */
    public static String substringBetween(String str, String open, String close) {
        String result = org.apache.commons.lang3.StringUtils.substringBetween(str, open, close);
        return result == null ? "" : result;
    }
}
