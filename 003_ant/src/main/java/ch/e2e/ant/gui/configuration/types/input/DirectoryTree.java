/*
 * Wraps a Swing directory tree widget as a configurable input element whose value is the absolute
 * path of the selected folder. The root can be set before the widget exists: getGuiElement builds
 * the widget once from it and re-fires the widget's action events with this element as source. The
 * methods that touch the widget, other than setRoot, assume getGuiElement has already run. The
 * addDirectoryListener overloads link the tree and another directory component in both directions.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.filechooser.DirectoryField;
import ch.e2e.swing.model.Directory;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;

public class DirectoryTree extends InputElement
{
    /**
     * Null until getGuiElement creates it.
     */
    private ch.e2e.swing.filechooser.DirectoryTree tree;
    /**
     * Kept so that getGuiElement can build the widget with it; setRoot also passes it on when the
     * widget already exists.
     */
    private File root;
    
    /**
     * sets the root folder of the tree
     * @param root The rootfolder
     */
    public void setRoot(File root)
    {
        this.root = root;
        if(tree != null) {
	        tree.setRoot(root);
        }
    }
    
    public void addDirectorySelectedListener(DirectorySelectedListener listener)
    {
        tree.addDirectorySelectedListener(listener);
    }
    
    public DirectorySelectedListener getDirectorySelectedListener()
    {
        // The widget is itself a DirectorySelectedListener, so other components can push
        // selections into it.
        return tree;
    }
    
    public void addDirectoryListener(DirectoryField field)
    {
        // Each side listens to the other, so a selection made in either one shows up in both.
        tree.addDirectorySelectedListener(field);
        field.addDirectorySelectedListener(tree);
    }
    
    public void addDirectoryListener(DirectoryList field)
    {
        tree.addDirectorySelectedListener(field);
        field.addDirectorySelectedListener(tree);
    }
    
    public void setSelectedDirectory(File file)
    {
        if(file == null) {
            // new File("") made absolute resolves to the process's working directory, so a null
            // request selects that folder.
            file = new File("").getAbsoluteFile();
        }
        
        tree.setSelectedDirectory(file);
    }
    
    public void refresh()
    {
        tree.refresh();
    }
    
    public int getFill()
    {
        // FolderSelection gives rows with BOTH fill a weighty of 1.0, so the tree takes the spare
        // height.
        return GridBagConstraints.BOTH;
    }

    public JComponent getGuiElement()
    {
        if(tree == null) {
            tree = new ch.e2e.swing.filechooser.DirectoryTree(Directory.getAsRoot(root));
            tree.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    // fireAction replaces the event's source with this element before passing it
                    // on.
                    DirectoryTree.this.fireAction(e);
                }
            });
        }

        return tree;
    }

    public String getValue()
    {
        Directory directory = tree.getSelectedDirectory();
        // Null when the selected entry carries no File.
        return directory.getDir() == null ? null : directory.getDir().getAbsolutePath();
    }

    public boolean isEnabled()
    {
        return tree.isEnabled();
    }

    public void requestFocus()
    {
        tree.requestFocus();
    }
    
    public ch.e2e.swing.filechooser.DirectoryTree getTree()
    {
        return tree;
    }
}
