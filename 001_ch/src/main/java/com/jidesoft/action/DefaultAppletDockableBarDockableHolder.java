package com.jidesoft.action;

import com.jidesoft.docking.DefaultAppletDockableHolder;
import com.jidesoft.swing.ContentContainer;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.swing.LayoutPersistenceManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JMenuBar;

/**
 * A default base implementation of docking framework and dockable bar framework for an applet.
 * Call {@link #getLayoutPersistence()} to get a LayoutPersistence that covers both the
 * DockableBarManager and the DockingManager.
 */
@SuppressWarnings("serial")
public class DefaultAppletDockableBarDockableHolder extends DefaultAppletDockableHolder implements DockableBarDockableHolder {
    private DockableBarManager _dockableBarManager;
    private LayoutPersistenceManager _layoutPersistence;

    /**
     * Creates a new DefaultAppletDockableBarDockableHolder.
     */
    public DefaultAppletDockableBarDockableHolder() throws HeadlessException {
        super();
    }

    /**
     * Places a ContentContainer in the given container, builds the DockableBarManager on it and
     * hands the manager's main container to the docking framework.
     */
    @Override
    protected void initFrame(Container container) {
        ContentContainer cc = createContentContainer();
        // BorderLayout CENTER lets the content container fill the whole container.
        container.setLayout(new BorderLayout());
        container.add(cc, BorderLayout.CENTER);

        _dockableBarManager = createDockableBarManager(cc);

        // Hand the docking framework the manager's main container, not the applet container, so
        // docked windows sit inside the area the dockable bars surround. This needs
        // _dockableBarManager to be set first.
        super.initFrame(_dockableBarManager.getMainContainer());

        // Built only after both managers are set up; until initFrame runs, getLayoutPersistence()
        // returns null.
        _layoutPersistence = new LayoutPersistenceManager();
        _layoutPersistence.addLayoutPersistence(getDockableBarManager());
        _layoutPersistence.addLayoutPersistence(getDockingManager());
    }

    /**
     * Creates a DockableBarManager.
     *
     * @param mainContainer the main container.
     *
     * @return the DockableBarManager.
     */
    protected DockableBarManager createDockableBarManager(Container mainContainer) {
        return new DefaultDockableBarManager(this, mainContainer);
    }

    /**
     * Creates a ContentContainer.
     *
     * @return the ContentContainer.
     */
    protected ContentContainer createContentContainer() {
        return new ContentContainer();
    }

    /**
     * Gets the DockableBarManager.
     *
     * @return the DockableBarManager.
     */
    public DockableBarManager getDockableBarManager() {
        return _dockableBarManager;
    }

    /**
     * Gets the LayoutPersistence object.
     *
     * @return the LayoutPersistence object.
     */
    public LayoutPersistence getLayoutPersistence() {
        return _layoutPersistence;
    }

    @Override
    public JMenuBar getJMenuBar() {
        // The manager is null until initFrame has run, so earlier calls fall through to the
        // applet's own menu bar.
        if (getDockableBarManager() != null) {
            for (DockableBar dockableBar : getDockableBarManager().getAllDockableBars()) {
                // The first bar flagged as a menu bar, in getAllDockableBars() order, wins.
                if (dockableBar instanceof CommandBar && ((CommandBar) dockableBar).isMenuBar()) {
                    return (JMenuBar) dockableBar;
                }
            }
        }
        return super.getJMenuBar();
    }
}
