package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.InputList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A list with configurable option elements 
 */
public class List extends InputElement implements InputFieldListener
{
    private JScrollPane scrollPane;
    private InputList list;
    private ArrayList options = new ArrayList();
    private String icon;
    
    /**
     * creates a new option for this list
     * @return The option
     */
    public Option createOption()
    {
        Option option = new Option();
        // Options become list entries in the order they are created.
        options.add(option);
        
        return option;
    }

    /**
     * sets the icon for all list items
     * @param icon the icon
     */
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    /**
     * updates the icon for this element
     * @param iconName The icon
     */
    public void updateIcon(String iconName)
    {
        // Reloads only when the name differs, and needs the list to exist already. The local icon
        // hides the field, which already holds the new name.
        if(icon == null || !icon.equals(iconName)) {
	        icon = iconName;
	
	        Icon icon = ImageLoader.loadIcon(iconName, true);
	        ((DefaultListCellRenderer)list.getCellRenderer()).setIcon(icon);
        }
    }

    /** {@inheritDoc}*/
    public JComponent getGuiElement()
    {
        if(list == null) {
            list = new InputList(options);
            
            // Options flagged as selected become the initial selection.
            ArrayList selectedOptions = new ArrayList();
            int length = options.size();
            for(int i=0; i<length; i++) {
                Option option = (Option)options.get(i);
                if(option.selected) {
                    selectedOptions.add(option);
                }
            }
            list.setContent(selectedOptions);
            
            list.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    List.this.fireAction(e);
                }
            });
            
            //set the rendering
            DefaultListCellRenderer renderer = new DefaultListCellRenderer();
            list.setCellRenderer(renderer);
            
            if(icon != null) {
                renderer.setIcon(ImageLoader.loadIcon(icon, true));
            }
            
            list.addInputFieldListener(this);
            
            // The scroll pane, not the list, is what goes into the layout.
            scrollPane = new JScrollPane(list);
        }
        
        return scrollPane;
    }

    /** {@inheritDoc}*/
    public String getValue()
    {
        String result = null;
        
        // A disabled list yields null whatever is selected.
        if(list.isEnabled()) {
	        
            Object[] selectedValues = list.getSelectedValues();
	
            StringBuffer resultBuffer = new StringBuffer();
            // Selected entries are joined with single spaces in list order, so selecting "a" and
            // "b" gives "a b". No selection gives null, not an empty string.
            for(int i=0; i<selectedValues.length; i++) {
                Object value = selectedValues[i];
                if(resultBuffer.length() == 0) {
                    resultBuffer.append(value);
                } else {
                    resultBuffer.append(" ").append(value);
                }
            }
	
            result = resultBuffer.length() == 0 ? null : resultBuffer.toString();
        }

        return result;
    }

    public boolean isEnabled()
    {
        return list.isEnabled();
    }

    public void requestFocus()
    {
        list.requestFocus();
    }

    public void inputFieldChanged(InputFieldEvent event)
    {
        fireInputFieldChanged(this);
    }
    
    public void setEnabled(boolean flag)
    {
        list.setEnabled(flag);
        
        //select the first entry if no entry is selected
        if(flag) {
	        Object[] selectedValues = list.getSelectedValues();
	        if(selectedValues.length == 0) {
	            if(list.getModel().getSize() > 0) {
	                list.setSelectedIndex(0);
	            }
	        }	        
        }
    }

    /**
     * A list option for this list
     */
    public class Option
    {
        private String value;
        private boolean selected;
        
        /**
         * sets the value of this list option
         * @param value The value
         */
        public void setValue(String value)
        {
            this.value = value;
        }
        
        /**
         * updates the value of this optionlist element
         * @param value The value
         */
        public void updateValue(String value)
        {
            setValue(value);
        }
        
        /**
         * sets the selected status of this listelement
         * @param selected
         */
        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }
        
        /**
         * updates the selected status of this listelement 
         * @param selected
         */
        public void updateSelect(boolean selected)
        {
            setSelected(selected);
        }
        
        /**
         * This is the text the renderer shows and getValue joins.
         */
        public String toString()
        {
            return value;
        }
    }
}
