/*
 * Exposes a map of values and a raw-typed list of antcalls.
 */
package ch.e2e.ant.gui.configuration.types;

import java.util.ArrayList;
import java.util.Map;

public interface AntcallContainer {

  public Map getValues();

  public ArrayList getAntcalls();

}
