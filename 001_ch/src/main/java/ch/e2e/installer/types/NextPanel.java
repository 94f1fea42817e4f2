package ch.e2e.installer.types;

import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.resource.Properties;

import java.util.ArrayList;

/**
 * The <code>next</code> element is used to determine the next panel. If a
 * nested {@link PanelCondition} element is fulfilled, the next panel defined in
 * that condition is used. If none of the conditions is fulfilled, the panel of
 * the nested default element is used.
 */
public class NextPanel {

  private ArrayList conditions = new ArrayList();

  private PanelCondition defaultCondition;

  /**
   * Conditions keep their declaration order, and the first fulfilled one decides.
   */
  public Object createCondition() {
    PanelCondition condition = new PanelCondition();
    conditions.add(condition);
    return condition;
  }

  public Object createDefault() {
    // Only one default is allowed; a second one is a configuration error.
    if (defaultCondition != null) {
      throw new InstallerConfigurationException("Only one nested 'defaultCondition' element allowed in a 'install' element.");
    }
    // The default always matches, but it is consulted only after every listed condition has
    // failed.
    defaultCondition = new PanelCondition() {
      public boolean check(Properties properties) {
        return true;
      }
    };
    return defaultCondition;
  }

  public String getNextPanel(Properties properties) {
    String next = null;
    int len = conditions.size();
    // Stops at the first fulfilled condition that names a panel. A fulfilled condition without a
    // panel leaves next null, so the search goes on.
    for (int i = 0; i < len && next == null; i++) {
      PanelCondition condition = (PanelCondition) conditions.get(i);
      if (condition.check(properties)) {
        next = condition.panel;
      }
    }
    if (next == null && defaultCondition != null) {
      next = defaultCondition.panel;
    }
    // Null when nothing matched and there is no default, or when the default names no panel.
    return next;
  }

  public class PanelCondition extends Condition {

    private String panel;

    public void setPanel(String panel) {
      this.panel = panel;
    }

  }

}
