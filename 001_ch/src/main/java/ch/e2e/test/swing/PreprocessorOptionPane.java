/*
 * Edits a preprocessor setting made of an enable flag, a predefined script chosen from a sorted
 * combo box, an optional script file and an indent flag. getValue builds a fresh
 * TestDocumentPreprocessor from the widgets on each call, and setValue spreads one back over them,
 * with null resetting every widget to its default. Every widget's listener runs inputChanged,
 * which notifies option listeners and then marks the panel changed. The file sub-pane also
 * receives the changed and read-only states forwarded from this panel.
 */
package ch.e2e.test.swing;

import ch.e2e.swing.model.SortedComboBoxModel;
import ch.e2e.test.TestDocumentPreprocessor;
import ch.e2e.test.options.PreprocessorOption;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The panel used to edit a PreprocessorOption. It
 * notifies its listeners when a value has been changed.
 */
public class PreprocessorOptionPane extends AbstractOptionPanel<TestDocumentPreprocessor, PreprocessorOption> {

	private JCheckBox enabledCheckBox;
	private JCheckBox indentCheckBox;

	private FileOptionPane scriptFilePane;
	private ScriptNameComponent scriptNamePane;

	private PreprocessorOption option;

	public PreprocessorOptionPane() {

		super(new BorderLayout());
		createGui();
	}

	/****************************************************************************
	 * AbstractOptionPanel
	 ****************************************************************************/

	public TestDocumentPreprocessor getValue() {

		TestDocumentPreprocessor preprocessor = new TestDocumentPreprocessor(scriptNamePane.getSelectedScript(),
		                                                                     indentCheckBox.isSelected());
		preprocessor.setEnabled(enabledCheckBox.isSelected());
		// An empty file pane leaves the script file unset instead of storing an empty value.
		if (!scriptFilePane.isEmpty()) {
			preprocessor.setScriptFile(scriptFilePane.getValue());
		}
		return preprocessor;
	}

	public void setValue(TestDocumentPreprocessor value) {

		// Null means no preprocessor: disabled, indent on, the DefaultSortScript entry selected
		// and no file.
		if (value == null) {
			enabledCheckBox.setSelected(false);
			indentCheckBox.setSelected(true);
			scriptNamePane.setSelectedScript(null);
			scriptFilePane.setValue(null);
		}
		else {
			enabledCheckBox.setSelected(value.isEnabled());
			indentCheckBox.setSelected(value.isIndent());
			scriptNamePane.setSelectedScript(value.getScriptName());
			scriptFilePane.setValue(value.getScriptFile());
		}
	}

	@Override
	public PreprocessorOption getOption() {
		return option;
	}

	public void setOption(PreprocessorOption option) {
		this.option = option;

		// Only the file sub-pane gets a sub-option; the checkboxes and the combo box are not
		// driven by the option.
		scriptFilePane.setOption(option.getScriptFile());
	}

	@Override
	public boolean isEmpty() {
		// Counts as empty only when all three hold: preprocessor disabled, no script file, and the
		// combo box still on DefaultSortScript. The indent flag is not considered.
		return !enabledCheckBox.isSelected()
				&& scriptFilePane.isEmpty()
				&& scriptNamePane.getSelectedScript().equals("DefaultSortScript");
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		enabledCheckBox.setEnabled(!readOnly);
		indentCheckBox.setEnabled(!readOnly);
		// Reaches into the inner component's combo box field directly, since ScriptNameComponent
		// has no enable method.
		scriptNamePane.scriptNameComboBox.setEnabled(!readOnly);
		scriptFilePane.setReadOnly(readOnly);
	}

	@Override
	public void setChanged(boolean changed) {

		super.setChanged(changed);
		scriptFilePane.setChanged(changed);
	}

	/****************************************************************************
	 * Private
	 ****************************************************************************/

	private void createGui() {
		// Replaces the BorderLayout passed to the constructor. REMAINDER puts each widget on its
		// own full-width row.
		setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0;
		c.weightx = 1;
		c.insets = new Insets(3, 0, 2, 0);
		enabledCheckBox = new JCheckBox("Enable Preprocessor");
		add(enabledCheckBox, c);
		enabledCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				inputChanged();
			}
		});

		final JLabel scriptNameLabel = new JLabel("Predefined Script");
		add(scriptNameLabel, c);

		scriptNamePane = new ScriptNameComponent();
		add(scriptNamePane.getComponent(), c);
		scriptNamePane.getComponent().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				inputChanged();
			}
		});

		c.insets = new Insets(8, 0, 2, 0);
		scriptFilePane = new FileOptionPane();
		add(scriptFilePane, c);
		scriptFilePane.addOptionChangedListener(new OptionInputChangedListener() {
			public void optionChanged(OptionInputChangedEvent event) {
				inputChanged();
			}
		});

		c.insets = new Insets(3, 0, 2, 0);
		// The last row takes all extra vertical space, which keeps the rows above it packed at the
		// top.
		c.weighty = 1;
		indentCheckBox = new JCheckBox("Indent XML");
		add(indentCheckBox, c);
		indentCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				inputChanged();
			}
		});
	}

	private void inputChanged() {
		fireOptionInputChanged();
		setChanged(true);
	}

	private class ScriptNameComponent {
		private SortedComboBoxModel<String> scriptNameModel;
		private JComboBox scriptNameComboBox;

		private ScriptNameComponent() {

			// Script names are ordered case-insensitively, so capitalization does not affect the
			// display order.
			scriptNameModel = new SortedComboBoxModel<String>(new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.compareToIgnoreCase(o2);
				}
			});
			scriptNameModel.addAll(TestDocumentPreprocessor.EXISTING_SCRIPTS);
			// DefaultSortScript is preselected here, matching the fallback setSelectedScript uses
			// for null and the value isEmpty treats as untouched.
			scriptNameModel.setSelectedItem("DefaultSortScript");
			scriptNameComboBox = new JComboBox(scriptNameModel);
		}

		public JComboBox getComponent() {
			return scriptNameComboBox;
		}

		public String getSelectedScript() {
			return (String)scriptNameModel.getSelectedItem();
		}

		public void setSelectedScript(String script) {
			if (script == null) {
				scriptNameModel.setSelectedItem("DefaultSortScript");
			}
			else {
				scriptNameModel.setSelectedItem(script);
			}
		}
	}
}
