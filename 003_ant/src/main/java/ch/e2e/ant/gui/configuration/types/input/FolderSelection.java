/*
 * Combines directory widgets and messages into one folder chooser laid out as a column in a
 * GridBag panel, in the order they were added. The panel is built once by getGuiElement; the
 * children are then wired: each re-fires actions and changes through this element, receives the
 * root and start folder, and is linked to the other directory components so a selection in one
 * follows in the others. updateRoot and updateStartDir forward new values only after the panel
 * exists and only when a value really changed. A new-folder request from the combobox opens a
 * dialog, creates the folder and selects it.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.GuiElement;
import ch.e2e.ant.gui.configuration.types.display.Message;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.event.DirectoryActionEvent;
import ch.e2e.swing.event.DirectoryActionListener;
import ch.e2e.swing.filechooser.NewDirectoryDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The folderselection contains a directory viewer with an additional inputfield where the selection can be made in two different ways
 */
public class FolderSelection extends InputElement implements DirectoryActionListener, InputFieldListener
{
    /**
     * Created on the first new-folder request and reused afterwards.
     */
    private NewDirectoryDialog newDirectoryDialog;
    private JPanel folderPanel;
    /**
     * Each add method overwrites its typed field. With two elements of one kind only the last is
     * wired and queried, though both are laid out.
     */
    private DirectoryTree tree;
    private File startDir;
    private File root;
    
    /**
     * Layout order and the order used by setEnabled, isEnabled and requestFocus.
     */
    private ArrayList elements = new ArrayList();
    private DirectoryComboBox comboBox;
    private DirectoryInputField textInput;
    private DirectoryList list;

    /**
     * creates a new folderselection 
     */
    public FolderSelection()
    {
        setFill("both");
    }

    /**
     * sets the rootfolder
     * @param root the rootfolder
     */
    public void setRoot(File root)
    {
        this.root = root;
    }

    /** {@inheritDoc}*/
    public void updateRoot(File root)
    {
        // Objects.equals also covers a null on either side.
        boolean changed = !Objects.equals(root, this.root);
        setRoot(root);
        // Before the panel exists the value is only stored; createFolderPanel hands it to the
        // children when it wires them.
        if(folderPanel != null && changed) {
            if(tree != null) {
                tree.setRoot(root);
            }
            if(textInput != null) {
                textInput.setRoot(root);
            }
            if(list != null) {
                list.setRoot(root);
            }
        }
    }

    /**
     * sets the startfolder
     * @param startDir the startfolder
     */
    public void setStartDir(File startDir)
    {
        this.startDir = startDir;
    }
    

    /** {@inheritDoc}*/
    public void updateStartDir(File startDir)
    {
        boolean changed = !Objects.equals(startDir, this.startDir);
        setStartDir(startDir);
        if(folderPanel != null && changed) {
            if(comboBox != null) {
                // The combobox gets no root here or at wiring time, only the start folder.
                comboBox.setSelectedDirectory(startDir);
            }
            if(tree != null) {
                tree.setSelectedDirectory(startDir);
            }
            if(textInput != null) {
                textInput.setSelectedDirectory(startDir);
            }
            if(list != null) {
                list.setSelectedDirectory(startDir);
            }
        }
    }

    /**
     * adds a message for display
     * @param message the mesage
     */
    public void addMessage(Message message)
    {
        elements.add(message);
    }

    /**
     * adds a tree to the folderelement
     * @param tree the tree
     */
    public void addTree(DirectoryTree tree)
    {
        this.tree = tree;
        elements.add(tree);
    }

    /**
     * adds a combobox to the folderselection
     * @param comboBox the combobox
     */
    public void addComboBox(DirectoryComboBox comboBox)
    {
        this.comboBox = comboBox;
        elements.add(comboBox);
    }

    /**
     * adds an inputfield to the folderelement
     * @param textInput the field
     */
    public void addTextInput(DirectoryInputField textInput)
    {
        this.textInput = textInput;
        elements.add(textInput);
    }

    /**
     * addes a list to the folderselection
     * @param list
     */
    public void addList(DirectoryList list)
    {
        this.list = list;
        elements.add(list);
    }

    /** {@inheritDoc}*/
    public JComponent getGuiElement()
    {
        // Built once. Root and start folder are handed to the children here, and again by
        // updateRoot or updateStartDir when an update changes them.
        if(folderPanel == null) {
            createFolderPanel();
        }
        
        return folderPanel;
    }
    
    /**
     * enables or disables all elements
     * @param enabled signifies if the elements are enabled
     */
    public void setEnabled(boolean enabled)
    {
        int length = elements.size();
        for(int i=0; i<length; i++) {
            // Messages are skipped; only input elements have an enabled state to set.
            GuiElement element = (GuiElement)elements.get(i);
            if(element instanceof InputElement) {
                ((InputElement)element).setEnabled(enabled);
            }
        }
    }

    private void createFolderPanel()
    {
        JPanel folderPanel = new JPanel(new GridBagLayout());
        
        if(elements.size() == 0) {
            // folderPanel is still null after this throw, so a later getGuiElement call tries
            // again and throws again.
            throw new ConfigurationParseException("A textinput, tree, list or combobox elements must be specified in the folderselection.");
        }

        GridBagConstraints c = new GridBagConstraints();
        // REMAINDER ends the row, so every element takes a full-width row of its own.
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        c.weightx = 1.0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // A 5-pixel gap below every row; the last row is set to no gap below.
        c.insets = new Insets (0,0,5,0);
        
        int length = elements.size();
        boolean weighty = false;
        for(int i=0; i < length; i++) {
            GuiElement element = (GuiElement)elements.get(i);
            JComponent component = element.getComponent();
            c.fill = element.getFill();
            // Rows that fill vertically share the spare height. If none does, the last row gets
            // weighty 1.0 instead, so the spare space sits below it and the rows stay packed at
            // the top under the NORTHWEST anchor.
            if(c.fill == GridBagConstraints.VERTICAL || c.fill == GridBagConstraints.BOTH) {
                c.weighty = 1.0;
                weighty = true;
            }

            if(i == length - 1) {
                c.insets = new Insets (0,0,0,0);
                if(!weighty) {
                    c.weighty = 1.0;
                }
            }
            
            folderPanel.add(component, c);
            // Reset so that one row's weight does not carry over into the next row.
            c.weighty = 0;
        }
        
        prepareEventHandling();
        // Assigned only after wiring, so updateRoot, updateStartDir and inputFieldChanged treat
        // the panel as absent until every child is linked.
        this.folderPanel = folderPanel;
    }

    private void prepareEventHandling()
    {
        // In this order each later handler links its own element to the elements handled before
        // it, so every pair is linked once.
        if(comboBox != null) {
            setComboboxEventHandling();
        }
        
        if(tree != null) {
            setTreeEventHandling();
        }
        
        if(textInput != null) {
            setTextInputEventHandling();
        }
        
        if(list != null) {
            setListEventHandling();
        }
    }

    private void setComboboxEventHandling()
    {
        comboBox.addInputFieldListener(this);
        // The combobox is the only child registered for directory actions, so createNewDirectory
        // is reached only through it.
        comboBox.addDirectoryActionListener(this);
        comboBox.setSelectedDirectory(startDir);
        comboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                FolderSelection.this.fireAction(e);
            }
        });
    }

    private void setTreeEventHandling()
    {
        tree.addInputFieldListener(this);
        tree.setRoot(root);
        tree.setSelectedDirectory(startDir);
        tree.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                FolderSelection.this.fireAction(e);
            }
        });

        if(comboBox != null) {
            // Links the combobox to the tree's inner widget, not to the wrapper element.
            comboBox.addDirectoryListener(tree.getTree());
        }
    }

    private void setTextInputEventHandling()
    {
        textInput.addInputFieldListener(this);
        textInput.setRoot(root);
        textInput.setSelectedDirectory(startDir);
        textInput.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                FolderSelection.this.fireAction(e);
            }
        });

        if(comboBox != null) {
            comboBox.addDirectoryListener(textInput.getField());
        }
        if(tree != null) {
            // A two-way link, as DirectoryTree.addDirectoryListener registers each side with the
            // other.
            tree.addDirectoryListener(textInput.getField());
        }
    }

    private void setListEventHandling()
    {
        // The root and start folder are set before the list is linked to the other components.
        list.setRoot(root);
        list.setSelectedDirectory(startDir);
        if(comboBox != null) {
            comboBox.addDirectoryListener(list);
        }
        if(tree != null) {
            tree.addDirectoryListener(list);
        }
        if(textInput != null) {
            textInput.addDirectoryListener(list);
        }
        
        list.addInputFieldListener(this);
        list.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                FolderSelection.this.fireAction(e);
            }
        });
    }

    /** {@inheritDoc}*/
    public String getValue()
    {
        // Precedence is text input, tree, combobox, then list. With both a tree and a text input
        // present, the text input's path is returned; with none present the result is null.
        String result = null;
        
        if(textInput != null) {
            result = textInput.getValue();
        } else if(tree != null) {
            result = tree.getValue();
        } else if(comboBox != null) {
            result = comboBox.getValue();
        } else if (list != null) {
            result = list.getValue();
        }
        
        return result;
    }
    
    /**
     * The text input's state is reported, or that of the first input element without one.
     */
    public boolean isEnabled()
    {
        if(textInput != null) {
            return textInput.isEnabled();
        }
        for(int i=0; i<elements.size(); i++) {
            if(elements.get(i) instanceof InputElement) {
                return ((InputElement)elements.get(i)).isEnabled();
            }
        }
        return false;
    }

    public void requestFocus()
    {
        // Falls back to the first input element in add order; messages are skipped, and nothing
        // happens when there is none.
        if(textInput != null) {
            textInput.requestFocus();
            return;
        }
        for(int i=0; i<elements.size(); i++) {
            if(elements.get(i) instanceof InputElement) {
                ((InputElement)elements.get(i)).requestFocus();
                return;
            }
        }
    }

    /** {@inheritDoc}*/
    public void createNewDirectory(DirectoryActionEvent event)
    {
        if(newDirectoryDialog == null) {
            newDirectoryDialog = new NewDirectoryDialog(ConfigurationTools.getInstance().getDialogParent());
        }
        
        // The dialog opens at the folder carried by the event. A null answer leaves everything
        // unchanged.
        File newDirectory = newDirectoryDialog.getNewDirectory(event.getDirectory().getDir());
        if(newDirectory != null) {
            if(!newDirectory.exists()) {
                // mkdirs also creates missing parent folders. On failure an error dialog is shown
                // and nothing is selected.
                if(!newDirectory.mkdirs()) {
                    JOptionPane.showMessageDialog(ConfigurationTools.getInstance().getDialogParent(),
                        "The folder could not be created: " + newDirectory, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if(tree != null) {
                    // The tree is refreshed only when a folder was actually created; a folder that
                    // already exists is simply selected.
                    tree.refresh();
                }
            }
            
            // Only the combobox sends these events, so it is present here; the linked components
            // pick up the selection from it.
            comboBox.setSelectedDirectory(newDirectory);
        }
    }
    
    public void deleteDirectory(DirectoryActionEvent event)
    {}

    /**
     * Every child's change is re-fired with this element as source, so listeners see a single
     * field.
     */
    public void inputFieldChanged(InputFieldEvent event)
    {
        // The start directory shown while the panel is built is no change; the panel is known
        // only once it is complete.
        if(folderPanel != null)
            this.fireInputFieldChanged(this);
    }
}
