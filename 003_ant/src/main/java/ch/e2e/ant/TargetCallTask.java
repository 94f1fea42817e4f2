package ch.e2e.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.CallTarget;

/**
 * Extension of the CallTarget task which allows conditional
 * handling of the mentioned tasks.
 */
public class TargetCallTask extends CallTarget {

  /**
   * The property must not be set in
   * order for this task to be executed.
   */
  private String unless;

  /**
   * Name of a property which must
   * be set in order for this task to be
   * executed.
   */
  private String ifString;

  /**
   * Execute
   * @see org.apache.tools.ant.taskdefs.CallTarget#execute()
   * @throws BuildException on error
   */
  public void execute() throws BuildException {
    // When the check fails the target is not called and nothing is reported.
    if (ConfigurationTools.checkIfUnless(ifString, unless, getProject())) {
        super.execute();
    }
  }

  /**
   * Set the If attribute.
   * @param ifString the If attribute
   */
  public void setIf(String ifString) {
      // "if" is a Java keyword, so the value is stored as ifString; Ant still maps the attribute
      // "if" to setIf.
      this.ifString = ifString;
  }

  /**
   * Set the Unless attribute.
   * @param unless the Unless attribute
   */
  public void setUnless(String unless) {
      this.unless = unless;
  }
}
