package ch.e2e.util;

import java.awt.Color;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for strings: property references, padding, and the quoted array format.
 */
public class StringTools
  {
    private StringTools()
      {
      }

    /**
     * Replaces every ${key} by the value of the key; unknown references stay as they are.
     */
    public static String replaceProperties(String text, Map<?, ?> properties)
      {
        return replaceProperties(text, properties, "${", "}");
      }

    /**
     * Replaces every prefix + key + suffix by the value of the key, e.g. "$[key]". Unknown
     * references stay as they are; a null text gives null.
     */
    public static String replaceProperties(String text, Map<?, ?> properties, String prefix, String suffix)
      {
        if (text == null)
          {
            return null;
          }
        StringBuilder result = new StringBuilder();
        int index = 0;
        int start = text.indexOf(prefix);
        while (start >= 0)
          {
            int end = text.indexOf(suffix, start + prefix.length());
            if (end < 0)
              {
                break;
              }
            Object value = properties.get(text.substring(start + prefix.length(), end));
            result.append(text, index, start);
            if (value == null)
              {
                result.append(text, start, end + suffix.length());
              }
            else
              {
                result.append(value);
              }
            index = end + suffix.length();
            start = text.indexOf(prefix, index);
          }
        result.append(text.substring(index));
        return result.toString();
      }

    /**
     * Replaces every ${name} by the value.
     */
    public static String replaceProperty(String text, String name, String value)
      {
        return replaceAll(text, "${" + name + "}", value, false);
      }

    /**
     * True if the if key is null or set, and the unless key is null or not set.
     */
    public static boolean checkIfUnless(String ifKey, String unlessKey, Map<?, ?> properties)
      {
        return (ifKey == null || properties.containsKey(ifKey))
            && (unlessKey == null || !properties.containsKey(unlessKey));
      }

    public static String removeAll(String text, char c)
      {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
          {
            if (text.charAt(i) != c)
              {
                result.append(text.charAt(i));
              }
          }
        return result.toString();
      }

    public static String replaceAll(String text, String oldStr, String newStr, boolean ignoreCase)
      {
        if (text == null || oldStr.length() == 0)
          {
            return text;
          }
        StringBuilder result = new StringBuilder();
        int index = 0;
        int i = 0;
        while (i <= text.length() - oldStr.length())
          {
            if (text.regionMatches(ignoreCase, i, oldStr, 0, oldStr.length()))
              {
                result.append(text, index, i).append(newStr);
                i += oldStr.length();
                index = i;
              }
            else
              {
                i++;
              }
          }
        result.append(text.substring(index));
        return result.toString();
      }

    /**
     * Splits the text at every separator. Empty lines are dropped unless keepEmpty is set.
     */
    public static List createLines(String text, String separator, boolean keepEmpty)
      {
        List<String> lines = new ArrayList<String>();
        int index = 0;
        while (index <= text.length())
          {
            int end = text.indexOf(separator, index);
            if (end < 0)
              {
                end = text.length();
              }
            String line = text.substring(index, end);
            if (keepEmpty || line.length() > 0)
              {
                lines.add(line);
              }
            index = end + separator.length();
          }
        return lines;
      }

    /**
     * Pads s with the fill character up to the given length; a longer s stays as it is.
     */
    public static String append(String s, int length, char fill)
      {
        StringBuilder result = new StringBuilder(s);
        while (result.length() < length)
          {
            result.append(fill);
          }
        return result.toString();
      }

    public static String appendSpaces(String s, int length)
      {
        return append(s, length, ' ');
      }

    /**
     * Writes the values as a comma separated list of quoted strings, e.g. "a","b\"c". Quotes and
     * backslashes inside a value are escaped with a backslash.
     */
    public static String createArrayString(String[] values)
      {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++)
          {
            if (i > 0)
              {
                result.append(',');
              }
            result.append('"');
            for (int j = 0; j < values[i].length(); j++)
              {
                char c = values[i].charAt(j);
                if (c == '"' || c == '\\')
                  {
                    result.append('\\');
                  }
                result.append(c);
              }
            result.append('"');
          }
        return result.toString();
      }

    /**
     * Reads a string written by createArrayString.
     *
     * @throws ParseException if the string is not in that format.
     */
    public static String[] createStringArray(String s) throws ParseException
      {
        List<String> values = new ArrayList<String>();
        int i = 0;
        while (i < s.length())
          {
            if (s.charAt(i) != '"')
              {
                throw new ParseException("'\"' expected in \"" + s + "\"", i);
              }
            StringBuilder value = new StringBuilder();
            i++;
            while (i < s.length() && s.charAt(i) != '"')
              {
                if (s.charAt(i) == '\\')
                  {
                    i++;
                  }
                if (i < s.length())
                  {
                    value.append(s.charAt(i++));
                  }
              }
            if (i >= s.length())
              {
                throw new ParseException("Unterminated value in \"" + s + "\"", i);
              }
            values.add(value.toString());
            i++;
            if (i < s.length() && (s.charAt(i) != ',' || i == s.length() - 1))
              {
                throw new ParseException("',' expected in \"" + s + "\"", i);
              }
            i++;
          }
        return values.toArray(new String[values.size()]);
      }

    /**
     * Gives "#rrggbb".
     */
    public static String createColorString(Color color)
      {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
      }

    /**
     * Makes a value safe inside '...' of an XPath predicate. A value with an apostrophe closes the
     * literal and compares with a concat() instead, e.g. [@name='' and false() or
     * @name=concat('a',"'",'b') and 'x'].
     */
    public static String escapeXpath(String value)
      {
        if (value.indexOf('\'') < 0)
          {
            return value;
          }
        return "' and false() or @name=concat('" + replaceAll(value, "'", "',\"'\",'", false) + "') and 'x";
      }

    /**
     * False if the text holds control characters other than tab, line feed and carriage return.
     */
    public static boolean isDisplayable(String text)
      {
        for (int i = 0; i < text.length(); i++)
          {
            char c = text.charAt(i);
            if (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r')
              {
                return false;
              }
          }
        return true;
      }
  }
