/*
 * Edits a CompareFileOption by embedding a FileOptionPane for its nested file option inside a
 * border titled with the option name. Emptiness, values, read-only state and the changed flag are
 * all passed through to that inner pane.
 */
package ch.e2e.test.swing;

import ch.e2e.test.CompareFile;
import ch.e2e.test.options.CompareFileOption;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class CompareFileOptionPane extends AbstractOptionPanel<CompareFile, CompareFileOption> {

	private TitledBorder titledBorder;
	private CompareFileOption option;
	private FileOptionPane filePane;

	public CompareFileOptionPane() {
		super(new BorderLayout());
		createGui();
	}

	public boolean isEmpty() {
		return filePane.isEmpty();
	}

	public CompareFile getValue() {
		// Only the file is edited, so the CompareFile built here carries no directory flag from
		// this panel.
		return new CompareFile(filePane.getValue());
	}
	
	public void setValue(CompareFile value) {
		filePane.setValue(value == null ? null : value.getFile());
	}

	public void persist(boolean forced) {
		// The inner file option is updated first, and only if edited, before this option takes the
		// panel value.
		filePane.persist(false);
		super.persist(forced);
	}
	
	public CompareFileOption getOption() {
		return option;
	}

	public void setOption(CompareFileOption option) {
		this.option = option;
		titledBorder.setTitle(option.getName());
		filePane.setOption(option.getFileOption());
	}
	
	public void setReadOnly(boolean readOnly) {
		filePane.setReadOnly(readOnly);
	}
	
	public void setChanged(boolean changed) {
		super.setChanged(changed);
		filePane.setChanged(changed);
	}
	
	private void createGui() {
		setLayout(new GridBagLayout());
		titledBorder = new TitledBorder("");
		setBorder(titledBorder);
		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0;
		c.weightx = 1;
		c.insets = new Insets(4,0,2,7);
		
        filePane = new FileOptionPane();
        add(filePane, c);
		filePane.addOptionChangedListener(new OptionInputChangedListener() {
			public void optionChanged(OptionInputChangedEvent event) {
				// Edits in the inner pane are re-fired as this panel's own input changes and mark
				// it changed.
				CompareFileOptionPane.this.fireOptionInputChanged();
				CompareFileOptionPane.this.setChanged(true);
			}
		});
        c.weighty = 1;
	}

}
