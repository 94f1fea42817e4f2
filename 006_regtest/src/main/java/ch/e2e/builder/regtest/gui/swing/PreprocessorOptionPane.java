/*
 * Edits a TestDocumentPreprocessor through a Swing form with an enable checkbox, a sorted combo
 * box of predefined script names, a FileOptionPane for a script file and an indent checkbox.
 * setValue copies a preprocessor into the widgets, or the defaults when given null, and getValue
 * builds a new preprocessor from the widgets' current state. Each widget's listener calls
 * inputChanged, which fires the option-input event and then marks the panel changed. setOption is
 * the only call here that passes the PreprocessorOption's script-file sub-option to the file pane.
 */
package ch.e2e.builder.regtest.gui.swing;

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

public class PreprocessorOptionPane extends AbstractOptionPanel<TestDocumentPreprocessor, PreprocessorOption> {
	private JCheckBox  enabledCheckBox;
	
	private JCheckBox indentCheckBox;
	
	private FileOptionPane scriptFilePane;
	
	private ScriptNameComponent scriptNamePane;
	
	private PreprocessorOption option;
	
	public PreprocessorOptionPane() {
		super(new BorderLayout());
		createGui();
	}
	
	@Override
	public TestDocumentPreprocessor getValue() {
		// Builds a new instance on every call. The script name and indent flag go to the
		// constructor, and the rest is set afterwards.
		TestDocumentPreprocessor preprocessor = new TestDocumentPreprocessor(scriptNamePane.getSelectedScript(), indentCheckBox.isSelected());
		
		preprocessor.setEnabled(enabledCheckBox.isSelected());
		// An empty file pane leaves the script file unset, so only a chosen file is carried over.
		if (!scriptFilePane.isEmpty()) {
			preprocessor.setScriptFile(scriptFilePane.getValue());
		}
		return preprocessor;
	}

	@Override
	public void setValue(TestDocumentPreprocessor value) {
		// Null resets the form to its defaults: disabled, indenting on, DefaultSortScript selected
		// and no script file.
		if (value == null) {
			enabledCheckBox.setSelected(false);
			indentCheckBox.setSelected(true);
			scriptNamePane.setSelectedScript(null);
			scriptFilePane.setValue(null);
		} else {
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

	@Override
	public void setOption(PreprocessorOption option) {
		this.option = option;
		scriptFilePane.setOption(option.getScriptFile());
	}

	@Override
	public boolean isEmpty() {
		// Empty only when nothing differs from the null defaults of setValue: disabled, no file
		// and DefaultSortScript chosen. The indent box is not consulted, so a form where only
		// indent was unticked still counts as empty.
		return !enabledCheckBox.isSelected() && scriptFilePane.isEmpty() && scriptNamePane.getSelectedScript().equals("DefaultSortScript");
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		enabledCheckBox.setEnabled(!readOnly);
		indentCheckBox.setEnabled(!readOnly);
		// Reaches into the inner component's combo box field directly, because ScriptNameComponent
		// has no setter for this.
		scriptNamePane.scriptNameComboBox.setEnabled(!readOnly);
		scriptFilePane.setReadOnly(readOnly);
	}
	
	@Override
	public void setChanged(boolean changed) {
		// Passes the changed flag on to the file pane so that both parts report the same state.
		super.setChanged(changed);
		scriptFilePane.setChanged(changed);
	}

	private void createGui() {
		// Replaces the BorderLayout handed to the superclass constructor, because every child
		// below is added with GridBag constraints.
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER gives each added component a row of its own, so the widgets stack vertically
		// at full width.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0;
		c.weightx = 1;
		c.insets = new Insets(3, 0, 2, 0);
		
		enabledCheckBox = new JCheckBox("Enable Preprocessor");
		add(enabledCheckBox, c);
		this.enabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				inputChanged();
			}
		});

		JLabel scriptNameLabel = new JLabel("Predefined Script");
		add(scriptNameLabel, c);
		
		this.scriptNamePane = new ScriptNameComponent();
		add(this.scriptNamePane.getComponent(), c);
		this.scriptNamePane.getComponent().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				inputChanged();
			}
		});
		// The larger top inset separates the file pane from the combo box above it; it is reset to
		// 3 before the last row.
		c.insets = new Insets(8, 0, 2, 0);
		
		scriptFilePane = new FileOptionPane();
		add(scriptFilePane, c);
		this.scriptFilePane.addOptionChangedListener(new OptionInputChangedListener() {
			@Override
			public void optionChanged(OptionInputChangedEvent event) {
				inputChanged();
			}
		});
		
		c.insets = new Insets(3, 0, 2, 0);
		// Giving weight 1 only to the last row lets it absorb the extra height, which keeps the
		// NORTHWEST-anchored rows pinned to the top.
		c.weighty = 1;
		indentCheckBox = new JCheckBox("Indent XML");
		add(indentCheckBox, c);
		this.indentCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				inputChanged();
			}
		});
	}
	
	/**
	 * Shared by all four widget listeners. It notifies option-input listeners first and then sets
	 * the changed flag.
	 */
	private void inputChanged() {
		fireOptionInputChanged();
		setChanged(true);
	}
	
	private class ScriptNameComponent {
		private SortedComboBoxModel<String> scriptNameModel;
		private JComboBox scriptNameComboBox;

		private ScriptNameComponent() {
			// The case-insensitive order means, for example, "abc" sorts before "Bcd".
			this.scriptNameModel = new SortedComboBoxModel<String>(new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.compareToIgnoreCase(o2);
				}
		    });
			
			this.scriptNameModel.addAll(TestDocumentPreprocessor.EXISTING_SCRIPTS);
			this.scriptNameModel.setSelectedItem("DefaultSortScript");
			
			this.scriptNameComboBox = new JComboBox(scriptNameModel);
		}

		public JComboBox getComponent() {
			return this.scriptNameComboBox;
		}
		
		public String getSelectedScript() {
			return (String) scriptNameModel.getSelectedItem();
		}
		
		/**
		 * Null maps to DefaultSortScript, the same entry the constructor preselects and isEmpty
		 * checks for.
		 */
		public void setSelectedScript(String script) {
			if (script == null) {
				this.scriptNameModel.setSelectedItem("DefaultSortScript");
			} else {
				this.scriptNameModel.setSelectedItem(script);
			}
		}
	}
	
	
}
