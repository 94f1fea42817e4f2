/*
 * Holds if, unless and os conditions for a line break.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.resource.Properties;

public class LineBreak {

  private String ifString;
  private String unless;
  private String os;

  public void setIf(String ifString) {
    this.ifString = ifString;
  }

  public void setOs(String os) {
    this.os = os;
  }

  public void setUnless(String unless) {
    this.unless = unless;
  }

  /**
   * True only when both the OS check and the if/unless check against the given properties pass.
   */
  public boolean isVisible(Properties properties) {
    return ConfigurationTools.checkOs(os) && ConfigurationTools.checkIfUnless(ifString, unless, properties);
  }
}
