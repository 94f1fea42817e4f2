/*
 * Abstract panel contract: views expose a root object, refresh themselves, and supply something
 * printable.
 */
package ch.e2e.builder.trace.gui.testcase;

import javax.swing.JPanel;

public abstract class MainPanelView extends JPanel {

  public abstract void refresh();
  
  public abstract Object getRoot();
  
  public abstract void setRoot(Object rootObject);
  
  public abstract Object getPrintableObject();
  
}
