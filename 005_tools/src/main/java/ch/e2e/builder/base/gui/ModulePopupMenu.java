package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import javax.swing.JPopupMenu;

/**
 * A popup menu that knows the module it belongs to.
 */
public class ModulePopupMenu extends JPopupMenu {

    private final E2EBuilderModule module;

    public ModulePopupMenu(E2EBuilderModule module) {
        this.module = module;
    }

    public E2EBuilderModule getModule() {
        return module;
    }

}
