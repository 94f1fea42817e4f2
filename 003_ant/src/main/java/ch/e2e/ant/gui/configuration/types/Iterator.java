/*
 * Extends java.util.Iterator with a property name and the current index.
 */
package ch.e2e.ant.gui.configuration.types;

public interface Iterator extends java.util.Iterator {

  public void setProperty(String property);

  public String getProperty();

  public int getIndex();
}
