package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.swing.RegexTextField;
import ch.e2e.test.options.FileOption;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * An panel for gui interaction for {@link FileOption}s.
 * <p>
 * The interactive part consists of a text field for a filename or expression or directly loading the file represented
 * by the {@link FileOption}.
 * </p>
 */
public class FileOptionPane extends TextFieldOptionPane<File, FileOption> {

    private RegexTextField textField;
    private JLabel nameLabel;
    private FileOption option;
    private JButton browseButton;

	/**
	 * Create a new {@link FileOptionPane}.
	 */
	public FileOptionPane() {
        super(new BorderLayout());
		createGui();
	}

    /**
     * Get the entered file.
     *
     * @return the {@link File}, or {@code null} if the field is empty
     */
    @Override
    public File getValue() {
        String text = textField.getText();
        // An empty field gives null, never new File("").
        return text.isEmpty() ? null : new File(text);
    }

    /**
     * @exclude
     * Use this method only around standard method calls because its access violates object oriented encapsulation!
     * @return the used underlying textField.
     */
    @Override
    protected JTextField getTextField() {
        return textField;
    }

    /**
     * Set the file path.
     *
     * @param value the {@link File}. If {@code null} the field will be resetted.
     */
    @Override
    public void setValue(File value) {
        // Events are off while the text is set programmatically. The field listener calls
        // inputChanged, which would otherwise report this as user input.
        setFireOptionInputChanged(false);
        if (value == null) {
            textField.setText("");
        }
        else if (value.isAbsolute()) {
            textField.setText(value.getAbsolutePath());
        }
        else {
            // Relative files are shown relative to new File("").
            textField.setText(FileUtilities.getRelativePath(value, new File("")));
         }
        setFireOptionInputChanged(true);
    }

    /**
     * Get the {@link FileOption} holding the data represented by this {@link FileOptionPane}.
     *
     * @return the {@link FileOption}
     */
    @Override
    public FileOption getOption() {
        return option;
    }

    /**
     * Set the {@link FileOption} holding the data to be shown by this {@link FileOptionPane}.
     *
     * @param option the {@link FileOption} holding the data to be shown by this {@link FileOptionPane}
     */
    @Override
    public void setOption(FileOption option) {
        this.option = option;
        if(option.getName() == null) {
			nameLabel.setVisible(false);
		} else {
			nameLabel.setVisible(true);
            nameLabel.setText(option.getName());
		}
		super.setOption(option);
	}

    /**
     * @exclude
     * Set whether this panel is readonly or not.
     *
     * @param readOnly {@code true} if this panel is readonly, else {@code false}
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        browseButton.setEnabled(!readOnly);
    }

	private void createGui() {
        setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        nameLabel = new JLabel();
        add(nameLabel, c);
		c.gridwidth = 1;
        c.weighty = 0;
        c.weightx = 1;
        c.insets = new Insets(4, 0, 2, 7);

        Properties properties = new Properties("ch.e2e.swing.swing");
        // Input is constrained by the regex taken from the "absolutepath.pattern" resource.
        textField = new RegexTextField(properties.getString("absolutepath.pattern"));
        add(textField, c);
        textField.addInputFieldListener(new InputFieldListener() {
            public void inputFieldChanged(InputFieldEvent e) {
                inputChanged();
            }
        });
        textField.setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                String text = textField.getText();
                // Empty text is accepted. Otherwise the path must be a directory exactly when the
                // option wants one; a path that doesn't exist counts as a non-directory.
                return (text.isEmpty() || (new File(text).isDirectory() == getOption().isDirectory()));
            }
        });
		c.weightx = 0;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(2, 0, 2, 2);
        browseButton = new JButton("...");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browse();
            }
        });
        add(browseButton, c);
	}

    private void browse() {
        // The chooser opens at the nearest existing ancestor of the current entry.
        JFileChooser fileChooser = new JFileChooser(findExistingRoot(getValue()));
        fileChooser.setFileSelectionMode(option.isDirectory()
            ? JFileChooser.DIRECTORIES_ONLY
            : JFileChooser.FILES_ONLY);
        // With no extensions configured, all files are offered. Otherwise only the listed filters
        // are, with "all files" removed.
        if(option.getFileExtensions().size() == 0) {
            fileChooser.setAcceptAllFileFilterUsed(true);
        } else {
            fileChooser.setAcceptAllFileFilterUsed(false);
            for(FileOption.FileExtension fileExtension: option.getFileExtensions().values()) {
                fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(
                        fileExtension.getDescription(), fileExtension.getExtensions()));
            }
        }
        if (fileChooser.showOpenDialog(findWindowParent()) == JFileChooser.APPROVE_OPTION) {
            // setValue suppresses events, so the change is announced explicitly afterwards.
            setValue(fileChooser.getSelectedFile());
            fireOptionInputChanged();
        }
	}

    private Component findWindowParent() {
        Component parent = getParent();
        // The panel must sit inside a Window; otherwise the walk reaches a null parent and fails.
        while (!(parent instanceof Window)) {
            parent = parent.getParent();
        }
        return parent;
    }

    private File findExistingRoot(File file) {
        File result = file;
        while (result != null && !result.exists()) {
            result = result.getParentFile();
        }

        // With no existing ancestor, this falls back to the option's default start folder, or else
        // new File("").
        return result == null ? (option.getDefaultStartFolder() == null ? new File("") : option.getDefaultStartFolder()) : result;
    }
}
