/*
 * Declares configuration from a Parser and a flag recording whether attributes are parsed.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.Parser;

public interface RootObject {

  public void configure(Parser config);

  public void setAttributesParsed(boolean b);

  public boolean areAttributesParsed();
  
}
