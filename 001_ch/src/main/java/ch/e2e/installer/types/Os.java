/*
 * Adapts Ant's Os condition to the installer's ConditionElement. Each setter forwards its
 * attribute to a single wrapped Ant Os instance. check evaluates that instance against the running
 * platform and ignores the Properties argument.
 */
package ch.e2e.installer.types;

import ch.e2e.ant.gui.configuration.types.condition.ConditionElement;
import ch.e2e.resource.Properties;

/**
 * Instance of this class is a ConditionElement representing the nested
 * &lt;os&gt; condition. 
 */
public class Os implements ConditionElement {

  private org.apache.tools.ant.taskdefs.condition.Os os = new org.apache.tools.ant.taskdefs.condition.Os();

  public void setArch(String arch) {
    os.setArch(arch);
  }

  public void setFamily(String family) {
    os.setFamily(family);
  }

  public void setName(String name) {
    os.setName(name);
  }

  public void setVersion(String version) {
    os.setVersion(version);
  }

  public boolean check(Properties properties) {
    return os.eval();
  }

}
