/*
 * Modal dialog that shows a set of options split by OptionGroup: one OptionPanel when all options
 * fall in one group, otherwise one tab per group. setOptions rebuilds the content on each call and
 * returns the components under the keys the panels report. persist forwards to every panel from
 * the latest setOptions call, so setOptions must run first because it creates that list.
 */
package ch.e2e.test.swing;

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

public class AdvancedOptionsDialog extends ModalDialog {

	private JComponent contentPane;
	private List<OptionPanel> optionPanels;
	private Icon icon;
	
	static {
		// Runs once at class load, before any constructor looks up the title texts.
		translator.addMap("ch.e2e.test.translations");
	}
	
	public AdvancedOptionsDialog(Dialog parent, Icon icon) {
		super(parent, translator.getTranslation("advanced.options.title"), 
			translator.getTranslation("advanced.options.internaltitle"), translator.getTranslation("advanced.options.subtitle"), icon, 3);
		this.icon = icon;
		createGui();
	}

	public AdvancedOptionsDialog(Frame parent, Icon icon) {
		super(parent, translator.getTranslation("advanced.options.title"), 
			translator.getTranslation("advanced.options.internaltitle"), translator.getTranslation("advanced.options.subtitle"), icon, 3);
		this.icon = icon;
		createGui();
	}

    public HashMap<String, OptionComponent> setOptions(Collection<Option> advancedOptions, boolean readOnly, boolean setDefaultValue) {
        HashMap<String, OptionComponent> result = new HashMap<String, OptionComponent>();
    	// Clears earlier content so a repeated call does not stack panels.
    	removeAll();
		optionPanels = new ArrayList<OptionPanel>();
		TreeMap<OptionGroup, Collection<Option>> optionGroups = createOptionGroups(advancedOptions);
		if (optionGroups.size() == 1) {
	    	// With a single group, the panel gets the whole collection directly and no tabs are
	    	// shown.
	    	contentPane = new OptionPanel(this, icon, translator);
	        result.putAll(((OptionPanel) contentPane).setOptions(advancedOptions, readOnly, setDefaultValue));
			optionPanels.add((OptionPanel) contentPane);
		} else {
			contentPane = new JTabbedPane();
			for (OptionGroup group : optionGroups.keySet()) {
				OptionPanel optionPanel = new OptionPanel(this, icon, translator);
				((JTabbedPane) contentPane).addTab(group.getName(), optionPanel);
		        result.putAll(optionPanel.setOptions(optionGroups.get(group), readOnly, setDefaultValue));
				optionPanels.add(optionPanel);
			}
		}
        add(contentPane, BorderLayout.CENTER);
        // The component under the key Ignored Elements has setReadOnly applied again here, after
        // panel setup.
        Object obj = result.get("Ignored Elements");
        if (obj != null) {
        	((OptionComponent) obj).setReadOnly(readOnly);
        }
        return result;
    }

	public boolean editAdvancedOptions() {
		return showDialog() == 1;
	}
	
    public void persist(boolean forced) {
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
    	for (Option option : options) {
    		OptionGroup group = option.getGroup();
    		if (group == null) {
    			// Ungrouped options are keyed by a new default OptionGroup; whether they share one
    			// entry depends on how OptionGroup orders itself in the TreeMap.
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
