package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.swing.ModalDialog;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.OptionGroup;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A {@link ModalDialog} to configure advanced options.
 */
public class AdvancedOptionsDialog extends ModalDialog {

    private JComponent contentPane;

    private List<OptionPanel> optionPanels;
    private Icon icon;

    static {
        // Registered in a static block so the title keys resolve before any constructor calls
        // getTranslation.
        translator.addMap("ch.e2e.test.translations");
    }
    /**
     * Create an {@link AdvancedOptionsDialog}.
     *
     * @param parent the parent {@link Dialog}
     */
    public AdvancedOptionsDialog(Dialog parent, Icon icon) {
        super(parent, translator.getTranslation("advanced.options.title"), translator.getTranslation("advanced.options.internaltitle"),
            translator.getTranslation("advanced.options.subtitle"), icon, 3);
        this.icon = icon;
        // The layout is set after super, which receives the translated titles and the icon.
        createGui();
    }

    /**
     * Create an {@link AdvancedOptionsDialog}.
     *
     * @param parent the parent {@link Frame}
     */
    public AdvancedOptionsDialog(Frame parent, Icon icon) {
        super(parent, translator.getTranslation("advanced.options.title"), translator.getTranslation("advanced.options.internaltitle"),
            translator.getTranslation("advanced.options.subtitle"), icon, 3);
        this.icon = icon;
        createGui();
    }

    /**
     * Set the options.
     * <p>
     * This will create an {@link OptionComponent} for every option, add these components to this panel and add an label
     * for every of these components if a name is given.
     * </p>
     *
     * @param advancedOptions the options configuring the product advanced test builder
     * @param readOnly indicates whether the user can change values
     * @param setDefaultValue indicates whether the default value should be set as value
     * @return a {@link HashMap} holding the {@link OptionComponent}s created for the passed {@link Option}s 
     */
    public HashMap<String, OptionComponent> setOptions(Collection<Option> advancedOptions, boolean readOnly,
                                                       boolean setDefaultValue) {
        HashMap<String, OptionComponent> result = new HashMap<String, OptionComponent>();
        // This clears components from a previous call so repeated calls don't stack panels.
        // optionPanels is replaced too, so persist only reaches the current panels.
        removeAll();
        optionPanels = new ArrayList<OptionPanel>();
        TreeMap<OptionGroup, Collection<Option>> optionGroups = createOptionGroups(advancedOptions);
        // A single group is shown as one panel without tabs. An empty collection gives zero groups
        // and falls through to an empty tab pane.
        if (optionGroups.size() == 1) {
            contentPane = new OptionPanel(this, icon, translator);
            result.putAll(((OptionPanel) contentPane).setOptions(advancedOptions, readOnly, setDefaultValue));
            optionPanels.add((OptionPanel) contentPane);
        } else {
            contentPane = new JTabbedPane();
            // Tabs follow the TreeMap order of OptionGroup.
            for (OptionGroup group : optionGroups.keySet()) {
                OptionPanel optionPanel = new OptionPanel(this, icon, translator);
                ((JTabbedPane) contentPane).addTab(group.getName(), optionPanel);
                result.putAll(optionPanel.setOptions(optionGroups.get(group), readOnly, setDefaultValue));
                optionPanels.add(optionPanel);
            }
        }
        add(contentPane, BorderLayout.CENTER);
        // The component under this key gets readOnly applied again explicitly after all panels are
        // filled.
        Object component = result.get("Ignored Elements");
        if (component != null) {
            ((OptionComponent) component).setReadOnly(readOnly);
        }

        return result;
    }

    /**
     * Edit the currently shown values.
     *
     * @return {@code true} if the user has chosen OK to leave this dialog. In this case the values are persisted, else
     *         {@code false} is returned.
     */
    public boolean editAdvancedOptions() {
        // A result of 1 is taken as the user choosing OK.
        return showDialog() == 1;
    }

    /**
     * Persist the choosen values into the advanced options.
     * @param forced indicates whether all {@link OptionComponent}s that are not inherited should be persisted. If false
     *               only those are persisted which have a changed flag set. If true all non inherited options are
     *               persisted.
     */
    public void persist(boolean forced) {
        // setOptions must have run first; until then optionPanels is null.
        for (OptionPanel optionPanel : optionPanels) {
            optionPanel.persist(forced);
        }
    }

    public int getMinimumWidth() {
        return 300;
    }

    private void createGui() {
        setLayout(new BorderLayout());
    }

    private TreeMap<OptionGroup, Collection<Option>> createOptionGroups(Collection<Option> options) {
        TreeMap<OptionGroup, Collection<Option>> result = new TreeMap<OptionGroup, Collection<Option>>();
        // put all single options into their groups
        for (Option option: options) {
            OptionGroup group = option.getGroup();
            // Options without a group go under a fresh OptionGroup. They share one entry only as
            // far as OptionGroup's ordering treats such instances as equal.
            if (group == null) {
                group = new OptionGroup();
            }
            Collection<Option> groupOptions = result.get(group);
            if (groupOptions == null) {
                groupOptions = new ArrayList<Option>();
                result.put(group, groupOptions);
            }
            groupOptions.add(option);
        }

        return result;
    }
}
