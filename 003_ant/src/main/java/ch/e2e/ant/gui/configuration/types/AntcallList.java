/*
 * Groups Antcall objects under shared if, unless and os conditions and runs them in order against
 * the same Properties. When the group's conditions fail, none of its antcalls run. The group's
 * debug level is passed only to antcalls that have none of their own.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.AntConsole;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.resource.Properties;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

public class AntcallList {

  private String ifString;
  private String unless;
  private String os;
  private String debugLevel;

  private ArrayList antcalls = new ArrayList();

  public void addAntcall(Antcall antcall) {
    this.antcalls.add(antcall);
  }

  public void setIf(String ifString) {
    this.ifString = ifString;
  }

  public void setUnless(String unless) {
    this.unless = unless;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public String getDebugLevel() {
    return this.debugLevel;
  }

  public void setDebugLevel(String debugLevel) {
    this.debugLevel = debugLevel;
  }

  public void execute(AntConsole antConsole, Properties properties) throws IOException, TransformerException {
    // All antcalls receive the same Properties object, so results copied back by one antcall are
    // visible to the next.
    if (ConfigurationTools.checkIfUnless(ifString, unless, properties) && ConfigurationTools.checkOs(os)) {
      int length = antcalls.size();
      for (int i = 0; i < length; i++) {
        Antcall ac = (Antcall) antcalls.get(i);
        // An Antcall starts with the level info, so this applies only where its level has been set
        // to null.
        if (ac.getDebugLevel() == null && debugLevel != null) {
          ac.setDebugLevel(debugLevel);
        }
        ac.execute(antConsole, properties);
      }
    }
  }

  protected ArrayList getAntcalls() {
    return this.antcalls;
  }

  protected String getIf() {
    return this.ifString;
  }

  protected String getOs() {
    return this.os;
  }

  protected String getUnless() {
    return this.unless;
  }
}
