/*
 * Panel that lays its elements out once in a GridBag inside an empty border, with prependElements
 * and appendElements as hooks for subclasses before and after the elements. inputFieldChanged
 * fills a copy of the properties, updates the input elements from it and lets the post-condition
 * enable or disable the next button.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.gui.configuration.ConfigurationPanel;
import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.Properties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.border.EmptyBorder;

/**
 * Just a panel with a border.
 */
public class StandardPanel extends AbstractInstallerPanel
        implements InputFieldListener {
    /**
     * Guards configureGui so the layout is built only once.
     */
    private boolean guicreated = false;

    public StandardPanel() {
        guicreated = false;
    }

    public void inputFieldChanged(InputFieldEvent e) {
        Properties properties = new Properties();
        properties.putAll(getProperties());
        fillProperties(properties);
        enableInputElements(properties, new ArrayList<ConfigurationPanel>());
        Condition postCondition = getPostCondition();
        // The next button may still be null, so the check is skipped until it exists.
        if (postCondition != null && nextButton != null) {
            nextButton.setEnabled(postCondition.check(properties));
        }
    }

    public void configureGui(Dimension size) {
        if (!guicreated) {
            guicreated = true;

            // The border uses the top, left, bottom and right values held by the panel.
            setBorder(new EmptyBorder(top, left, bottom, right));
            setLayout(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();

            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 1.0;
            c.weighty = 0.0;

            prependElements(c, size);

            addElements(this, elements, c);

            appendElements(c,size);
        }
    }

    protected void prependElements(GridBagConstraints c, Dimension size) {
    }

    protected void appendElements(GridBagConstraints c, Dimension size) {
    }

}
