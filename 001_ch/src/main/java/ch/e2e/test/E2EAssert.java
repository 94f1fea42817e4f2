package ch.e2e.test;

import java.util.List;

/**
 * A set of assert methods.
 */
public class E2EAssert {

    /**
     * Asserts that a condition is <code>true</code>. If it isn't it throws an
     * <code>TestFailedError</code> with the given message.
     */
    public static void assertTrue(String message, List<ErrorDetail> errorDetails, boolean condition) {
        if (!condition) {
            fail(message, errorDetails);
        }
    }

    /**
     * Asserts that a condition is <code>false</code>. If it isn't it throws an
     * <code>TestFailedError</code> with the given message.
     */
    public static void assertFalse(String message, List<ErrorDetail> errorDetails, boolean condition) {
        assertTrue(message, errorDetails, !condition);
    }

    /**
     * Fails a test with the given message.
     */
    public static void fail(String message, List<ErrorDetail> errorDetails) {
        // The error details are handed to TestFailedError together with the message.
        throw new TestFailedError(message, errorDetails);
    }

    /**
     * Asserts that two objects are equal. If they are not it throws a <code>TestFailedError</code>.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, Object expected, Object actual) {
        // Two nulls count as equal; a null expected with a non-null actual falls through to the
        // failure.
        if (expected == null && actual == null) {
            return;
        }
        // Equality follows expected.equals, so wrapper types must match: a Long never equals an
        // Integer with the same value.
        if (expected != null && expected.equals(actual)) {
            return;
        }
        failNotEquals(message, errorDetails, expected, actual);
    }

    /**
     * Asserts that two doubles are equal concerning a delta. If the expected
     * value is infinity then the delta value is ignored.
     * 
     * @see junit.framework.Assert#assertEquals(double, double, double)
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, double expected, double actual, double delta) {
        // handle infinity specially since subtracting to infinite values gives NaN and the
        // the following test fails
        if (Double.isInfinite(expected)) {
            // An infinite expected value must match exactly, including its sign; a NaN actual
            // always fails here.
            if (!(expected == actual)) {
                failNotEquals(message, errorDetails, new Double(expected), new Double(actual));
            }
        } else if (!(Math.abs(expected - actual) <= delta)) {
            failNotEquals(message, errorDetails, new Double(expected), new Double(actual));
        }
    }

    /**
     * Asserts that two floats are equal concerning a delta. If the expected
     * value is infinity then the delta value is ignored.
     * 
     * @see junit.framework.Assert#assertEquals(float, float, float)
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, float expected, float actual, float delta) {
        // handle infinity specially since subtracting to infinite values gives NaN and the
        // the following test fails
        if (Float.isInfinite(expected)) {
            // Same rules as the double overload: an exact match for infinity, and NaN always
            // fails.
            if (!(expected == actual)) {
                failNotEquals(message, errorDetails, new Float(expected), new Float(actual));
            }
        } else if (!(Math.abs(expected - actual) <= delta)) {
            failNotEquals(message, errorDetails, new Float(expected), new Float(actual));
        }
    }

    /**
     * Asserts that two longs are equal.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, long expected, long actual) {
        // Both values are boxed to the same wrapper type, so the Object overload compares them by
        // value.
        assertEquals(message, errorDetails, new Long(expected), new Long(actual));
    }

    /**
     * Asserts that two booleans are equal.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, boolean expected, boolean actual) {
        assertEquals(message, errorDetails, Boolean.valueOf(expected), Boolean.valueOf(actual));
    }

    /**
     * Asserts that two bytes are equal.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, byte expected, byte actual) {
        assertEquals(message, errorDetails, new Byte(expected), new Byte(actual));
    }

    /**
     * Asserts that two chars are equal.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, char expected, char actual) {
        assertEquals(message, errorDetails, new Character(expected), new Character(actual));
    }

    /**
     * Asserts that two shorts are equal.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, short expected, short actual) {
        assertEquals(message, errorDetails, new Short(expected), new Short(actual));
    }

    /**
     * Asserts that two ints are equal.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, int expected, int actual) {
        assertEquals(message, errorDetails, new Integer(expected), new Integer(actual));
    }

    /**
     * Asserts that an object isn't null.
     */
    public static void assertNotNull(String message, List<ErrorDetail> errorDetails, Object object) {
        assertTrue(message, errorDetails, object != null);
    }

    /**
     * Asserts that an object is null.
     */
    public static void assertNull(String message, List<ErrorDetail> errorDetails, Object object) {
        assertTrue(message, errorDetails, object == null);
    }

    private static void failNotEquals(String message, List<ErrorDetail> errorDetails, Object expected, Object actual) {
        // The message is extended with both values before failing.
        message = format(message, expected, actual);
        fail(message, errorDetails);
    }

    static String format(String message, Object expected, Object actual) {
        String formatted = "";
        if (message != null) {
            formatted = message + " ";
        }
        // A null message is left out: message "size" with 3 and 4 gives "size expected:<3> but
        // was:<4>".
        return formatted + "expected:<" + expected + "> but was:<" + actual + ">";
    }
}
