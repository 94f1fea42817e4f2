/*
 * Base class of installer panels: it holds navigation state (next panel name, index, originating
 * panel), pre- and post-conditions and the three navigation buttons. On every input change,
 * inputFieldChanged rebuilds the properties on a copy, lets each input element decide whether it
 * is enabled, and lets the post-condition decide whether next is enabled. addElements and
 * addElement lay the configured elements out one per row in a GridBag panel, grouping radio
 * buttons and wrapping text fields.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.gui.configuration.ConfigurationPanel;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.ant.gui.configuration.types.input.InputElement;
import ch.e2e.ant.gui.configuration.types.input.RadioButton;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.installer.InstallerProject;
import ch.e2e.installer.types.Button;
import ch.e2e.resource.Properties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Parent class of all installer panels.
 */
public abstract class InstallerPanel extends ConfigurationPanel implements InputFieldListener {
    /**
     * Stays null until a subclass sets it.
     */
    private String nextPanel = null;
    private int index;
    private String name;
    private InstallerProject project;
    private Condition preCondition;
    private Condition postCondition;
    protected JButton backButton;
    protected Button definedBackButton;
    protected JButton nextButton;
    protected Button definedNextButton;
    protected JButton cancelButton;
    protected Button definedCancelButton;
    private HashMap buttonGroups = new HashMap();
    private InstallerPanel from;

    /**
     * A name not set otherwise defaults from the index, e.g. index 3 gives "NextPanel3".
     */
    public void setIndex(int index) {
        this.index = index;
        if (name == null) {
            name = "NextPanel" + String.valueOf(index);
        }
    }

    public int getIndex() {
        return index;
    }

    public String getNextPanel() {
        return nextPanel;
    }

    public InstallerPanel getFrom() {
        return this.from;
    }

    public void setFrom(InstallerPanel from) {
        this.from = from;
    }

    public InstallerProject getProject() {
        return project;
    }

    public void setProject(InstallerProject project) {
        this.project = project;
    }

    /**
     * Holds one condition; a later call replaces the earlier one.
     */
    public void addPreCondition(Condition condition) {
        this.preCondition = condition;
    }

    public Condition getPreCondition() {
        return preCondition;
    }

    public void addPostCondition(Condition condition) {
        this.postCondition = condition;
    }

    public Condition getPostCondition() {
        return postCondition;
    }

    /**
     * Only here are the input values written into the panel's own properties.
     */
    public void finish() {
        fillProperties(getProperties());
    }

    public void prepare() {
        super.prepare();
        // Checking right after prepare sets the next button's state from the initial values.
        checkPostCondition(getProperties());
    }

    public void inputFieldChanged(InputFieldEvent e) {
        super.inputFieldChanged(e);
        // A copy is filled so the panel's properties change only in finish.
        Properties properties = new Properties();
        properties.putAll(getProperties());
        fillProperties(properties);
        int length = elements.size();
        for (int i = 0; i < length; i++) {
            AbstractGuiElement element = (AbstractGuiElement) elements.get(i);
            if (element instanceof InputElement) {
                ((InputElement) element).setEnabled(properties);
            }
        }
        checkPostCondition(properties);
    }

    /**
     * Without a post-condition the next button's state is left as it is.
     */
    private void checkPostCondition(Properties properties) {
        Condition postCondition = getPostCondition();
        if (postCondition != null) {
            nextButton.setEnabled(postCondition.check(properties));
        }
    }

    public abstract void configureGui(Dimension size);

    /**
     * Each InputElement must have a name, or a configuration exception is thrown. The first
     * element filling BOTH or VERTICAL gets weighty 1; if none does, the last element gets it so
     * it takes the spare height. Example: three elements without fill, only the third gets 1.
     */
    protected void addElements(JPanel panel, ArrayList elements, GridBagConstraints c, Dimension size) {
        int length = elements.size();
        boolean weighty = false;
        for (int i = 0; i < length; i++) {
            AbstractGuiElement element = (AbstractGuiElement) elements.get(i);

            if (element instanceof InputElement) {
                InputElement input = (InputElement) element;
                if (input.getName() == null) {
                    throw new InstallerConfigurationException("The 'name' attribute of element '" + input.getDisplayName() + "' must be set.");
                }
            }

            element.setBackground(project.getBackground());

            JComponent component = element.getComponent();
            c.fill = element.getFill();
            if ((c.fill == GridBagConstraints.BOTH) || (c.fill == GridBagConstraints.VERTICAL)) {
                c.weighty = 1.0;
                weighty = true;
            }
            if (i == (length - 1) && !weighty) {
                c.weighty = 1.0;
            }
            c.anchor = element.getAnchor();
            // Example: an element with 0 on every side gets insets (5,5,0,5); the bottom gets no
            // extra gap.
            c.insets = new Insets(5 + element.getTop(), 5 + element.getLeft(), 0 + element.getBottom(), 5 + element.getRight());

            addElement(element, component, c, panel);
            // Reset so the weight goes only to the elements chosen above.
            c.weighty = 0.0;
        }
    }

    /**
     * Radio buttons with the same group string share one ButtonGroup created on first use; those
     * without a group are not grouped.
     */
    private void addElement(AbstractGuiElement element, JComponent component, GridBagConstraints c, JPanel panel) {
        if (element instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) element;
            if (radioButton.getGroup() != null) {
                ButtonGroup bg = (ButtonGroup) buttonGroups.get(radioButton.getGroup());
                if (bg == null) {
                    bg = new ButtonGroup();
                    buttonGroups.put(radioButton.getGroup(), bg);
                }

                bg.add((AbstractButton) component);
            }
        }
        // A text field is added with zero insets inside a wrapper panel, and the wrapper takes the
        // element's insets and at least horizontal fill.
        if (component instanceof JTextField) {
            JPanel helpPanel = new JPanel(new GridBagLayout());
            Insets original = c.insets;
            c.insets = new Insets(0, 0, 0, 0);
            helpPanel.add(component, c);

            c.insets = original;
            if (c.fill != GridBagConstraints.BOTH) {
                c.fill = GridBagConstraints.HORIZONTAL;
            }
            panel.add(helpPanel, c);
        } else {
            panel.add(component, c);
        }
        // The map records the element's own component, not the wrapper.
        components.put(element, component);
    }
}
