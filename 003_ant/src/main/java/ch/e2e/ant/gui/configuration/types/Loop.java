/*
 * Supplies the values of a loop as strings, taken from a delimited string, a count or the lines of
 * a file. Exactly one source may be set: each setter throws ConfigurationParseException if another
 * source is already set, and reading with none set throws on the first hasNext or next. The values
 * are built lazily on the first hasNext or next and are then fixed. getIndex reports how many
 * values have been returned.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Liefert die Werte einer Schleife aus einem String, einer Anzahl oder den Zeilen eines Files.
 */
public class Loop implements Iterator {

  private String str;
  private File file;
  /**
   * Integer.MIN_VALUE marks "count not set" for the checks in the setters.
   */
  private int count = Integer.MIN_VALUE;
  private int counter;
  /**
   * Every character here is a separate delimiter for StringTokenizer, so both ';' and ' ' split
   * the string.
   */
  private String delimiter = "; ";
  /**
   * Name of the property that receives the current value; "next" unless it is set.
   */
  private String property = "next";
  private String[] values;

  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }
  
  public String getProperty() {
    return this.property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public void setStr(String str) {
    if (count != Integer.MIN_VALUE || file != null) {
      throw new ConfigurationParseException("Only one of the attributes "
          + "'str', 'count' or 'file' must be set.");
    }
    this.str = str;
  }

  public void setCount(int loop) {
    if (str != null || file != null) {
      throw new ConfigurationParseException("Only one of the attributes "
          + "'str', 'count' or 'file' must be set.");
    }
    this.count = loop;
  }

  public void setFile(File file) {
    if (count != Integer.MIN_VALUE || str != null) {
      throw new ConfigurationParseException("Only one of the attributes "
          + "'str', 'count' or 'file' must be set.");
    }
    this.file = file;
  }

  public boolean hasNext() {
    if (values == null) {
      initializeValues();
      counter = 0;
    }
    return counter < values.length;
  }

  public Object next() {
    if (values == null) {
      initializeValues();
      counter = 0;
    }
    if (counter > values.length - 1) {
      throw new NoSuchElementException("No more elements in the loop.");
    }
    return values[counter++];
  }

  public void remove() {
    // nothing todo
  }

  public int getIndex() {
    return counter;
  }

  /**
   * A count of n gives the strings "0" to "n-1", for example 3 gives "0", "1", "2", and 0 gives an
   * empty loop. A negative count falls through to the error.
   */
  private void initializeValues() {
    if (file != null) {
      values = readLines();
    }
    else if (str != null) {
      values = tokenizeString();
    }
    else if (count > -1) {
      values = new String[count];
      for (int i = 0; i < values.length; i++) {
        values[i] = String.valueOf(i);
      }
    }
    else {
      throw new ConfigurationParseException("One of the attributes "
          + "'str', 'count' or 'file' must be set.");
    }
  }

  /**
   * Empty tokens are dropped. Example: "a; b;;c" with the default delimiter gives a, b, c.
   */
  private String[] tokenizeString() {
    ArrayList tokens = new ArrayList();
    StringTokenizer tokenizer = new StringTokenizer(str, delimiter);

    while (tokenizer.hasMoreTokens()) {
      tokens.add(tokenizer.nextToken());
    }

    String[] values = new String[tokens.size()];
    tokens.toArray(values);

    return values;
  }

  /**
   * Keeps every line, including empty ones, and wraps read errors in ConfigurationParseException.
   */
  private String[] readLines() {
    String line = null;
    ArrayList lineList = new ArrayList();
    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(file));
      for (line = in.readLine(); line != null; line = in.readLine()) {
        lineList.add(line);
      }

    }
    catch (IOException ex) {
      throw new ConfigurationParseException(ex);
    }
    finally {
      // If the file could not be opened, in is still null, and the exception from close is
      // swallowed here.
      try {
        in.close();
      }
      catch (Exception ex1) {
        // nothing to do
      }
    }
    String[] lines = new String[lineList.size()];
    lineList.toArray(lines);
    return lines;
  }
}
