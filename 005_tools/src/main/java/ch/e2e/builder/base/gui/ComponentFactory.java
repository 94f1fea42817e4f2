package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * Widgets labelled with the module's translation of a key; a key without translation labels
 * the widget itself.
 */
public class ComponentFactory {

    public static JMenuItem createMenuItem(String key, E2EBuilderModule module) {
        return new JMenuItem(module.getTranslation(key));
    }

    public static JLabel createLabel(String key, E2EBuilderModule module) {
        return new JLabel(module.getTranslation(key));
    }

    public static JButton createButton(String key, E2EBuilderModule module) {
        return new JButton(module.getTranslation(key));
    }

}
