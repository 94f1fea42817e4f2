package ch.e2e.swing.filechooser;

import ch.e2e.swing.ModalDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fragt nach dem Namen eines neuen Verzeichnisses.
 */
public class NewDirectoryDialog extends ModalDialog
  {
    private JTextField nameField;

    public NewDirectoryDialog(JFrame parent)
      {
        super(parent, translator.getTranslation("new.directory.dialog.title"),
            translator.getTranslation("new.directory.dialog.internaltitle"),
            translator.getTranslation("new.directory.dialog.subtitle"), null, OK_BUTTON | CANCEL_BUTTON);
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(translator.getTranslation("new.directory.dialog.name")), BorderLayout.WEST);
        nameField = new JTextField(25);
        nameField.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                okDialog();
              }
          });
        panel.add(nameField, BorderLayout.CENTER);
        add(panel, BorderLayout.CENTER);
      }

    /**
     * Fragt nach dem Namen. Das Verzeichnis wird nicht angelegt.
     *
     * @param parent das Verzeichnis, in dem das neue liegen soll
     * @return das neue Verzeichnis oder null, wenn abgebrochen oder kein Name eingegeben wurde
     */
    public File getNewDirectory(File parent)
      {
        nameField.setText("");
        if (showDialog() == OK && nameField.getText().trim().length() > 0)
          {
            return new File(parent, nameField.getText().trim());
          }
        return null;
      }
  }
