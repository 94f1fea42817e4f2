package ch.e2e.builder.regtest.gui.swing;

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

/**
 * Option panel for displaying {@link Option} objects. Main responsibility of this panel is to create the option input
 * components for the {@link Option} values. The {@link OptionPanel} uses the {@link OptionComponentFactory} to create
 * the option input components. In the case there is no component registered for a option this input will ignored. To
 * get alle the option to component assigments it returns a {@link HashMap}. the key of the map is the
 * {@link ch.e2e.test.options.Option#getKey()} value, the value of the map is the assigned
 * {@link ch.e2e.builder.regtest.gui.swing.OptionComponent}. In order to support optional parameters it also offers the
 * possibility to display all optional parameters in a separate dialog {@link AdvancedOptionsDialog} and direct access
 * through this panel. In addition it is possible to force to ignore required attribute for all handled
 * {@link Option}s.
 * 
 * see {@link AbstractOptionPanel}, {@link Option}, {@link OptionInputChangedListener}.
 */
public class OptionPanel extends JPanel {

	/**
	 * The created option components.
	 */
	private HashMap<String, OptionComponent> optionComponents;

	/**
	 * Button to access {@link AdvancedOptionsDialog}.
	 */
	private JButton advancedButton;

	/**
	 * Dialog for the advanced options.
	 */
	private AdvancedOptionsDialog advancedOptionsDlg;

	/**
	 * Parent of the modal options dialogs.
	 */
	private Dialog parent;

	/**
	 * Icon to show in dialogs.
	 */
	private Icon icon;

	/**
	 * Collection holding the available advanced options.
	 */
	private Collection<Option> advancedOptions;

	/**
	 * Stores the setting if a advanced option is changed or not.
	 */
	private boolean advancedOptionsChanged;

	/**
	 * Whether the required attribute of the options is ignored.
	 */
	private boolean ignoreRequired;

	/**
	 * Create a instance of this panel.
	 * 
	 * @param parent
	 *            Dialog as parent for the options dialog.
	 * @param icon
	 *            Icon to show in dialogs.
	 * @param translator
	 *            The translator.
	 */
	public OptionPanel(Dialog parent, Icon icon, Translator translator) {
		this.parent = parent;
		this.icon = icon;
		createGui(translator);
		addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				int i = 0;
			}
		});
	}

	/**
	 * Sets the {@link Option} objects to this panel. The panel creates and assign a {@link OptionComponent} with the
	 * help of the {@link OptionComponentFactory} for each {@link Option}. no advanced options can be set.
	 * 
	 * @param options
	 *            the options to set.
	 * @param readOnly
	 *            If true, the components will be set in read only mode. To be changeable set this argument to false.
	 * @param setDefaultValue
	 *            If the option has a default value, the value will be copied to its option component as start value.
	 * @return a map of option components. The key of the map is the option's key.
	 * @see OptionComponentFactory, OptionComponent, Option.
	 */
	public HashMap<String, OptionComponent> setOptions(Collection<Option> options, boolean readOnly,
			boolean setDefaultValue) {
		// With no advanced options, no button is shown. An already created dialog is refilled with
		// the empty list.
		return setOptions(options, new ArrayList<Option>(), readOnly, setDefaultValue);
	}

	/**
	 * Requests the focus for the name field if available.
	 */
	public void setNameFieldSelected() {
		// Looked up by fixed option key. Nothing happens if no option has that key or no component
		// was registered for it.
		OptionComponent nameField = optionComponents.get("key.option.test.name");
		if (nameField != null) {
			nameField.requestFocus();
			nameField.getComponent().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
				}

				@Override
				public void focusGained(FocusEvent e) {
					int i = 0;
				}
			});
		}
	}

	/**
	 * Sets the {@link Option} objects to this panel. The panel creates and assign a {@link OptionComponent} with the
	 * help of the {@link OptionComponentFactory} for each {@link Option}. If there is at least one advanced option a
	 * button is inserted to access the options via a dialog.
	 * 
	 * @param options
	 *            the options to set.
	 * @param advancedOptions
	 *            the advanced options to set.
	 * @param readOnly
	 *            If true, the components will be set in read only mode. To be changeable set this argument to false.
	 * @param setDefaultValue
	 *            If the option has a default value, the value will be copied to its option component as start value.
	 * @return a map of option components. The key of the map is the option's key.
	 * @see OptionComponentFactory, OptionComponent, Option.
	 */
	public HashMap<String, OptionComponent> setOptions(Collection<Option> options, Collection<Option> advancedOptions,
			boolean readOnly, boolean setDefaultValue) {
		// The dialog is created at most once and reused by later calls.
		if (advancedOptionsDlg == null && advancedOptions.size() > 0) {
			advancedOptionsDlg = new AdvancedOptionsDialog(parent, icon);
		}
		if (advancedOptionsDlg != null) {
			advancedOptionsDlg.setOptions(advancedOptions, readOnly, setDefaultValue);
		}
		this.advancedOptions = advancedOptions;
		optionComponents = new HashMap<String, OptionComponent>();
		// Display order comes from OptionComparator. Options that compare as equal collapse into
		// one entry.
		TreeSet<Option> optionSet = new TreeSet<Option>(new OptionComparator());
		optionSet.addAll(options);
		// Clears components from any earlier call. The advanced button is re-added below only when
		// needed.
		removeAll();
		ArrayList<OptionComponent> optionPanes = new ArrayList<OptionComponent>();
		for (Option option : optionSet) {
			try {
				OptionComponent component = OptionComponentFactory.getInstance().getOptionComponent(option,
						setDefaultValue, ignoreRequired);
				if (component != null) {
					component.setReadOnly(readOnly);
					// Invisible options still get a component in the returned map, so they are
					// persisted, but they are not shown.
					if (option.isVisible()) {
						optionPanes.add(component);
					}
					optionComponents.put(option.getKey(), component);
				}
			} catch (Exception e) {
				// A failure to create one component skips only that option.
				e.printStackTrace();
			}
		}
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 0;
		// insert the components into the options panel
		for (int i = 0, n = optionPanes.size() - 1; i < n; i++) {
			OptionComponent optionComponent = optionPanes.get(i);
			setFillConstraint(optionComponent.getOption(), c);
			c.weighty = optionComponent.getWeightY();
			add(optionComponent.getComponent(), c);
		}
		int length = optionPanes.size() - 1;
		if (length >= 0) {
			c.weighty = optionPanes.get(length).getWeightY();
			// Without an advanced button, the last component fills the remaining height. Otherwise
			// the button below takes that space.
			if (advancedOptions.size() == 0) {
				c.weighty = 1; // last component fill space
			}
			setFillConstraint(optionPanes.get(length).getOption(), c);
			add(optionPanes.get(length).getComponent(), c);
		}
		// insert button for having access to the advanced param dialog
		if (advancedOptions.size() > 0) {
			// The button row absorbs the extra height and keeps the button in the bottom-right
			// corner.
			c.weighty = 1;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.SOUTHEAST;
			add(advancedButton, c);
		}
		return optionComponents;
	}

	/**
	 * Persists the values of the option components
	 * 
	 * @param forced
	 *            <code>true</code> forces the persisting, <code>false</code> only modified values are persisted.
	 */
	public void persist(boolean forced) {
		for (OptionComponent component : optionComponents.values()) {
			component.persist(forced);
		}
		// Advanced options are written only if the last dialog session reported a change. The
		// forced flag does not override this.
		if (advancedOptionsChanged) {
			advancedOptionsDlg.persist(forced);
		}
	}

	/**
	 * @return the ignoreRequired
	 */
	public boolean isIgnoreRequired() {
		return ignoreRequired;
	}

	/**
	 * @param ignoreRequired
	 *            the value to set ignoreRequired to
	 */
	public void setIgnoreRequired(boolean ignoreRequired) {
		// Affects only components created by later setOptions calls.
		this.ignoreRequired = ignoreRequired;
	}

	/**
	 * Creates the UI components.
	 * 
	 * @param translator
	 *            the translator for the button text.
	 */
	private void createGui(Translator translator) {
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(5, 5, 5, 5));
		advancedButton = new JButton(translator.getTranslation("option.panel.button.advanced"));
		advancedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showAdvancedOptions();
			}
		});
	}

	/**
	 * Extracted method to set the constraint if a integer option.
	 * 
	 * @param option
	 *            the option to test.
	 * @param c
	 *            the constraint set.
	 */
	private void setFillConstraint(Option option, GridBagConstraints c) {
		// Integer fields are not stretched horizontally.
		if (option instanceof IntegerOption) {
			c.fill = GridBagConstraints.VERTICAL;
		} else {
			c.fill = GridBagConstraints.BOTH;
		}
	}

	/**
	 * Shows the advanced options dialog.
	 */
	private void showAdvancedOptions() {
		// Each dialog session replaces the previous changed state.
		advancedOptionsChanged = advancedOptionsDlg.editAdvancedOptions();
	}
}
