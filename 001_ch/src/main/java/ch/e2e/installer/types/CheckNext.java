/*
 * Works as a condition that first runs its nested antcalls and then tests its if and unless
 * properties against the same Properties object. setIf and setUnless store the property name in
 * the base list and also build a result object for that name. execute attaches those results to
 * every antcall before running it. Any exception during the run is logged and passed to the
 * installer's error-and-exit handling.
 */
package ch.e2e.installer.types;

import ch.e2e.ant.gui.AntConsole;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.Antcall;
import ch.e2e.ant.gui.configuration.types.AntcallList;
import ch.e2e.ant.gui.configuration.types.condition.ConditionElement;
import ch.e2e.installer.Installer;
import ch.e2e.resource.Properties;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

/**
 * Condition that first runs the nested antcalls and then evaluates its
 * <code>if</code> and <code>unless</code> properties.
 */
public class CheckNext extends AntcallList implements ConditionElement, Logging {

  /**
   * Created only by setIf; while it is null, no if result is attached to the antcalls.
   */
  private Antcall.Result ifResult;

  private Antcall.Result unlessResult;

  public void setIf(String if1) {
    super.setIf(if1);
    ifResult = new Antcall.Result();
    ifResult.setProperty(if1);
  }

  public void setUnless(String unless) {
    super.setUnless(unless);
    unlessResult = new Antcall.Result();
    unlessResult.setProperty(unless);
  }

  public boolean check(Properties properties) {
    try {
      // The antcalls run first so that the if/unless test sees the properties as they stand after
      // the antcalls have executed.
      execute(null, properties);
    } catch (Exception ex) {
      logger.severe("Caught a " + ex.getClass().getName() + ": " + ex.getMessage());
      logger.throwing(getClass().getName(), "check", ex);
      Installer.getInstance().showErrorAndExit(ex);
    }
    return ConfigurationTools.checkIfUnless(getIf(), getUnless(), properties);
  }

  /**
   * @see ch.e2e.ant.gui.configuration.types.AntcallList#execute(ch.e2e.ant.gui.AntConsole,
   *      ch.e2e.resource.Properties)
   */
  public void execute(AntConsole console, Properties properties) throws IOException, TransformerException {
    // When the OS check of getOs() fails, no antcall runs and no result is attached.
    if (ConfigurationTools.checkOs(getOs())) {
      ArrayList antcalls = getAntcalls();
      int len = antcalls.size();
      for (int i = 0; i < len; i++) {
        Antcall call = (Antcall) antcalls.get(i);
        // Both results are added again on every execute, so each call to check repeats addResult
        // on each antcall.
        if (ifResult != null) {
          call.addResult(ifResult);
        }
        if (unlessResult != null) {
          call.addResult(unlessResult);
        }
        call.execute(console, properties);
      }
    }
  }

}
