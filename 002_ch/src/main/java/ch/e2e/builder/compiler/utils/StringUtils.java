package ch.e2e.builder.compiler.utils;

/**
 * The string helpers of commons-lang3 under the compiler's own name.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
