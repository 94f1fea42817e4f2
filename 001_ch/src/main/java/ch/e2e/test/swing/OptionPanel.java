/*
 * Builds a vertical form of option editors and keeps them by option key. setOptions sorts the
 * options with OptionComparator, asks OptionComponentFactory for an editor per option, lays out
 * the visible ones in a one-column GridBagLayout and returns the map of all created editors;
 * advanced options go to a lazily created AdvancedOptionsDialog opened by a button below the form.
 * persist writes every editor back and the dialog only when its last edit reported changes, so
 * setOptions must run before persist or setNameFieldSelected.
 */
package ch.e2e.test.swing;

import ch.e2e.resource.Translator;
import ch.e2e.test.options.IntegerOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.OptionComparator;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OptionPanel extends JPanel {

  private HashMap<String, OptionComponent> optionComponents;

  private JButton advancedButton;

  private Collection<Option> advancedOptions;

  private boolean advancedOptionsChanged;

  private AdvancedOptionsDialog advancedOptionsDlg;

  private Dialog parent;

  private Icon icon;

  private boolean ignoreRequired;

  public OptionPanel(Dialog parent, Icon icon, Translator translator) {
    super();
    this.parent = parent;
    this.icon = icon;
    createGui(translator);
    addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
        int dummy = 0;
      }

      public void focusLost(FocusEvent e) {

      }
    });
  }

  public HashMap<String, OptionComponent> setOptions(Collection<Option> options, boolean readOnly,
      boolean setDefaultValue) {
    // An empty advanced list adds no advanced button.
    return setOptions(options, new ArrayList<Option>(), readOnly, setDefaultValue);
  }

  public void setNameFieldSelected() {
    // The editor is found under the option key key.option.test.name; if no option has that key
    // nothing happens.
    OptionComponent nameField = optionComponents.get("key.option.test.name");
    if (nameField != null) {
      nameField.requestFocus();
      nameField.getComponent().addFocusListener(new FocusListener() {

        public void focusGained(FocusEvent e) {
          int dummy = 0;
        }

        public void focusLost(FocusEvent e) {

        }
      });
    }
  }

  public HashMap<String, OptionComponent> setOptions(Collection<Option> options,
      Collection<Option> advancedOptions, boolean readOnly, boolean setDefaultValue) {
    // The dialog is created the first time advanced options appear and reused afterwards, even
    // when later calls pass none.
    if (advancedOptionsDlg == null && advancedOptions.size() > 0) {
      advancedOptionsDlg = new AdvancedOptionsDialog(parent, icon);
    }
    if (advancedOptionsDlg != null) {
      advancedOptionsDlg.setOptions(advancedOptions, readOnly, setDefaultValue);
    }
    this.advancedOptions = advancedOptions;
    optionComponents = new HashMap<String, OptionComponent>();
    TreeSet<Option> optionSet = new TreeSet<Option>(new OptionComparator());
    // Options that OptionComparator ranks as equal collapse into one entry of the set, and editors
    // are stored by key below, so a repeated key keeps only the last editor.
    optionSet.addAll(options);

    removeAll();
    ArrayList<OptionComponent> optionPanes = new ArrayList<OptionComponent>();

    for (Option option : optionSet) {
      try {
        OptionComponent component = OptionComponentFactory.getInstance().getOptionComponent(option,
            setDefaultValue, ignoreRequired);
        if (component != null) {
          component.setReadOnly(readOnly);
          // Hidden options still get an editor that is persisted, but they are not laid out.
          if (option.isVisible()) {
            optionPanes.add(component);
          }
          optionComponents.put(option.getKey(), component);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.weighty = 0;
    // All rows but the last take their own weight; the last row gets 1.0 when there is no advanced
    // button so it takes the leftover height. With three visible editors and no advanced options,
    // rows 0 and 1 use getWeightY and row 2 uses 1.0.
    int length = optionPanes.size() - 1;
    if (length >= 0) {
      for (int i = 0; i < length; i++) {
        OptionComponent optionComponent = optionPanes.get(i);
        setFillConstraint(optionComponent.getOption(), c);
        c.weighty = optionComponent.getWeightY();
        add(optionComponent.getComponent(), c);
      }
      c.weighty = optionPanes.get(length).getWeightY();
      if (advancedOptions.size() == 0) {
        c.weighty = 1.0;
      }
      setFillConstraint(optionPanes.get(length).getOption(), c);
      add(optionPanes.get(length).getComponent(), c);
    }

    if (advancedOptions.size() > 0) {
      // The button row then takes the leftover height and the button sits at the bottom right.
      c.weighty = 1;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.SOUTHEAST;
      add(advancedButton, c);
    }

    return optionComponents;
  }

  public void persist(boolean force) {
    for (OptionComponent component : optionComponents.values()) {
      component.persist(force);
    }
    // Set by the most recent showAdvancedOptions call and not reset by setOptions.
    if (advancedOptionsChanged) {
      advancedOptionsDlg.persist(force);
    }
  }

  public boolean isIgnoreRequired() {
    return ignoreRequired;
  }

  public void setIgnoreRequired(boolean ignoreRequired) {
    this.ignoreRequired = ignoreRequired;
  }

  private void createGui(Translator translator) {
    setLayout(new GridBagLayout());
    setBorder(new EmptyBorder(5, 5, 5, 5));
    advancedButton = new JButton(translator.getTranslation("option.panel.button.advanced"));
    advancedButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        showAdvancedOptions();
      }
    });
  }

  private void setFillConstraint(Option option, GridBagConstraints c) {
    if (option instanceof IntegerOption) {
      // Integer editors are not stretched horizontally.
      c.fill = GridBagConstraints.VERTICAL;
    } else {
      c.fill = GridBagConstraints.BOTH;
    }
  }

  private void showAdvancedOptions() {
    advancedOptionsChanged = advancedOptionsDlg.editAdvancedOptions();
  }

}
