/*
 * Checks the string helpers and the version comparison on small fixed inputs.
 */
package ch.e2e.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StringToolsTest
  {
    @Test
    public void replacesKnownReferencesAndKeepsUnknownOnes()
      {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("a", "1");
        // A reference to an unknown key, here ${b}, is left as it is, and each occurrence of a
        // known key is replaced.
        assertEquals("1-${b}-1", StringTools.replaceProperties("${a}-${b}-${a}", properties));
        // With custom delimiters, the unclosed $[b is also kept as is.
        assertEquals("x 1 $[b", StringTools.replaceProperties("x $[a] $[b", properties, "$[", "]"));
        assertNull(StringTools.replaceProperties(null, properties));
      }

    @Test
    public void arrayStringsReadBackWhatWasWritten() throws ParseException
      {
        // Commas, quotes, backslashes and an empty element must all survive a write and read back
        // unchanged, and so must an empty array.
        String[] values = {"plain", "with,comma", "with \"quote\"", "back\\slash", ""};
        assertArrayEquals(values, StringTools.createStringArray(StringTools.createArrayString(values)));
        assertArrayEquals(new String[0], StringTools.createStringArray(StringTools.createArrayString(new String[0])));
      }

    @Test(expected = ParseException.class)
    public void arrayStringWithoutClosingQuoteIsRefused() throws ParseException
      {
        StringTools.createStringArray("\"open");
      }

    @Test
    public void replacesIgnoringCaseAndPads()
      {
        assertEquals("x-x-x", StringTools.replaceAll("a-A-a", "a", "x", true));
        assertEquals("x-A-x", StringTools.replaceAll("a-A-a", "a", "x", false));
        assertEquals("/home/u/app", StringTools.replaceProperty("${absolute path}/app", "absolute path", "/home/u"));
        // Pads "ab" with * up to a length of 5.
        assertEquals("ab***", StringTools.append("ab", 5, '*'));
        assertEquals("abc", StringTools.removeAll("a-b-c", '-'));
      }

    @Test
    public void ifAndUnlessKeysDecide()
      {
        Map<String, String> properties = new HashMap<String, String>();
        // Only the presence of the key counts: an empty value still makes "set" defined.
        properties.put("set", "");
        // With neither if nor unless given, the check passes.
        assertTrue(StringTools.checkIfUnless(null, null, properties));
        assertTrue(StringTools.checkIfUnless("set", "unset", properties));
        assertFalse(StringTools.checkIfUnless("unset", null, properties));
        assertFalse(StringTools.checkIfUnless(null, "set", properties));
      }

    @Test
    public void comparesVersionsNumberByNumber()
      {
        // Versions are compared number by number, not as text: 10 is above 9, and "1.5.0" is not
        // newer than "1.5".
        assertTrue(VersionChecker.isNewer("1.9", "1.10"));
        assertFalse(VersionChecker.isNewer("1.10", "1.9"));
        assertFalse(VersionChecker.isNewer("1.5", "1.5.0"));
        // Going by these cases, checkVersion passes when the second version is at least the first:
        // 17 is at least 1.8, while update 151 is below 201.
        assertTrue(VersionChecker.checkVersion("1.8", "17.0.15"));
        assertFalse(VersionChecker.checkVersion("1.8.0_201", "1.8.0_151"));
      }
  }
