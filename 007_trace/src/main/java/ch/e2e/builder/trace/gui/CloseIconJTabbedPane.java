/*
 * A JIDE tabbed pane that shows a close button on every tab except the first and notifies
 * registered TabbedPaneListeners of each tab added or removed. Adding goes through insertTab and
 * removing through removeTabAt, so the usual JTabbedPane add and remove calls reach the listeners.
 */
package ch.e2e.builder.trace.gui;

import ch.e2e.builder.trace.gui.event.TabbedPaneEvent;
import ch.e2e.builder.trace.gui.event.TabbedPaneListener;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

public class CloseIconJTabbedPane extends JideTabbedPane {

  private static final int DEFAULT_TAB_PLACEMENT = SwingConstants.BOTTOM;
  private static final int DEFAULT_TAB_LAYOUT_POLICY = SCROLL_TAB_LAYOUT;

  EventListenerList listeners = new EventListenerList();

  /**
   * Constructs a new object with default tab placement ({@code BOTTOM}) and default layout
   * ({@code SCROLL_TAB_LAYOUT}).
   */
  public CloseIconJTabbedPane() {
    this(DEFAULT_TAB_PLACEMENT);
  }
  
  public CloseIconJTabbedPane(int tabPlacement) {
    this(tabPlacement, DEFAULT_TAB_LAYOUT_POLICY);
  }
  
  public CloseIconJTabbedPane(int tabPlacement, int tabLayoutPolicy) {
    super(tabPlacement, tabLayoutPolicy);
    setShowCloseButtonOnTab(true);
  }

  public void addTabbedPaneListener(TabbedPaneListener listener) {
    listeners.add(TabbedPaneListener.class, listener);
  }

  public void removeTabbedPaneListener(TabbedPaneListener listener) {
    listeners.remove(TabbedPaneListener.class, listener);
  }

  @Override
  public void insertTab(String title, Icon icon, Component component, String tip, int index) {
    super.insertTab(title, icon, component, tip, index);
    // Closability is set again for every tab after each insert, because a tab inserted at index 0
    // moves the old first tab to index 1, where it becomes closable.
    for (int j = 0; j < getTabCount(); j++) {
      // The first tab can't be closed
      setTabClosableAt(j, j != 0);
    }
    fireTabAdded(new TabbedPaneEvent(this, component));
  }

  @Override
  public void removeTabAt(int index) {
    // The component is read before removal, because afterwards the index no longer refers to it.
    Component component = getComponentAt(index);
    super.removeTabAt(index);
    fireTabRemoved(new TabbedPaneEvent(this, component));
  }

  protected void fireTabAdded(TabbedPaneEvent event) {
    // getListeners returns a copy as an array, so a listener can unregister during notification.
    for (TabbedPaneListener listener : listeners.getListeners(TabbedPaneListener.class)) {
      listener.tabAdded(event);
    }
  }

  protected void fireTabRemoved(TabbedPaneEvent event) {
    for (TabbedPaneListener listener : listeners.getListeners(TabbedPaneListener.class)) {
      listener.tabRemoved(event);
    }
  }

}
