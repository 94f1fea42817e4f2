package ch.e2e.swing;

import ch.e2e.resource.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modaler Dialog mit einem Kopfbereich (interner Titel, Untertitel, Icon), einem Inhaltsbereich und
 * einer Knopfleiste. {@link #setLayout}, {@link #add}, {@link #remove}, {@link #removeAll} und
 * {@link #doLayout} wirken auf den Inhaltsbereich.
 */
public class ModalDialog extends JDialog
  {
    /** Knopf-Maske: OK-Knopf. */
    public static final int OK_BUTTON = 1;
    /** Knopf-Maske: Abbrechen-Knopf. */
    public static final int CANCEL_BUTTON = 2;
    /** Resultat von {@link #showDialog()}, wenn der Dialog mit OK verlassen wurde. */
    public static final int OK = 1;
    /** Resultat von {@link #showDialog()} bei Abbruch oder Schliessen des Fensters. */
    public static final int CANCEL = 0;

    private static final int DEFAULT_MINIMUM_WIDTH = 400;

    /**
     * Uebersetzungen der Dialoge. Unterklassen fuegen ihre eigenen Bundles mit addMap hinzu.
     */
    protected static Translator translator = new Translator("ch.e2e.swing.translations", Locale.getDefault());

    /**
     * Null while the JDialog constructor runs, so until then add and setLayout reach the dialog itself.
     */
    private JPanel body;
    protected JPanel buttonPanel;
    private JPanel banner;
    private JLabel internalTitleLabel;
    private MultiLineLabel subtitleLabel;
    private JLabel iconLabel;
    private JButton cancelButton;
    private int result = CANCEL;

    /**
     * @param buttons Maske aus {@link #OK_BUTTON} und {@link #CANCEL_BUTTON}; 0 zeigt keine Knoepfe
     */
    public ModalDialog(Frame owner, int buttons)
      {
        this(owner, null, null, null, null, buttons);
      }

    public ModalDialog(Frame owner, String title, String internalTitle, String subtitle, Icon icon, int buttons)
      {
        super(owner, title, true);
        createGui(internalTitle, subtitle, icon, buttons);
      }

    public ModalDialog(Dialog owner, String title, String internalTitle, String subtitle, Icon icon, int buttons)
      {
        super(owner, title, true);
        createGui(internalTitle, subtitle, icon, buttons);
      }

    /**
     * Zeigt den Dialog an und blockiert, bis er geschlossen wird.
     *
     * @return {@link #OK} oder {@link #CANCEL}
     */
    public int showDialog()
      {
        result = CANCEL;
        // An empty button row would still take up height.
        buttonPanel.setVisible(buttonPanel.getComponentCount() > 0);
        // A window never gets smaller than its minimum size, also not through pack.
        setMinimumSize(new Dimension(getMinimumWidth(), getMinimumHeight()));
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return result;
      }

    public void okDialog()
      {
        result = OK;
        setVisible(false);
      }

    public void cancelDialog()
      {
        result = CANCEL;
        setVisible(false);
      }

    public void setCancelButtonVisible(boolean visible)
      {
        if (cancelButton != null)
          {
            cancelButton.setVisible(visible);
          }
      }

    /**
     * @return die Breite, unter die {@link #showDialog()} den Dialog nicht verkleinert
     */
    public int getMinimumWidth()
      {
        return DEFAULT_MINIMUM_WIDTH;
      }

    /**
     * @return die Hoehe, unter die {@link #showDialog()} den Dialog nicht verkleinert
     */
    public int getMinimumHeight()
      {
        return 0;
      }

    public void setInternalTitle(String internalTitle)
      {
        internalTitleLabel.setText(internalTitle);
        updateBanner();
      }

    public void setSubtitle(String subtitle)
      {
        subtitleLabel.setText(subtitle);
        updateBanner();
      }

    @Override
    public void setLayout(LayoutManager manager)
      {
        if (body != null && isRootPaneCheckingEnabled())
          {
            body.setLayout(manager);
          }
        else
          {
            super.setLayout(manager);
          }
      }

    @Override
    protected void addImpl(Component comp, Object constraints, int index)
      {
        if (body != null && isRootPaneCheckingEnabled())
          {
            body.add(comp, constraints, index);
          }
        else
          {
            super.addImpl(comp, constraints, index);
          }
      }

    @Override
    public void remove(Component comp)
      {
        if (body != null && comp != getRootPane())
          {
            body.remove(comp);
          }
        else
          {
            super.remove(comp);
          }
      }

    @Override
    public void removeAll()
      {
        // Container.removeAll would take away the root pane.
        if (body != null)
          {
            body.removeAll();
          }
        else
          {
            super.removeAll();
          }
      }

    @Override
    public void doLayout()
      {
        super.doLayout();
        if (body != null)
          {
            body.doLayout();
          }
      }

    private void createGui(String internalTitle, String subtitle, Icon icon, int buttons)
      {
        JPanel content = new JPanel(new BorderLayout());

        banner = new JPanel(new BorderLayout(10, 5));
        banner.setBackground(Color.WHITE);
        banner.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
            BorderFactory.createEmptyBorder(8, 10, 8, 10)));
        internalTitleLabel = new JLabel(internalTitle);
        internalTitleLabel.setFont(internalTitleLabel.getFont().deriveFont(Font.BOLD));
        banner.add(internalTitleLabel, BorderLayout.NORTH);
        subtitleLabel = new MultiLineLabel(subtitle);
        subtitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
        banner.add(subtitleLabel, BorderLayout.CENTER);
        iconLabel = new JLabel(icon);
        banner.add(iconLabel, BorderLayout.EAST);
        updateBanner();
        content.add(banner, BorderLayout.NORTH);

        JPanel center = new JPanel(new BorderLayout());
        content.add(center, BorderLayout.CENTER);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if ((buttons & OK_BUTTON) != 0)
          {
            JButton okButton = new JButton(translator.getTranslation("modal.dialog.ok"));
            okButton.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    okDialog();
                  }
              });
            buttonPanel.add(okButton);
            getRootPane().setDefaultButton(okButton);
          }
        if ((buttons & CANCEL_BUTTON) != 0)
          {
            cancelButton = new JButton(translator.getTranslation("modal.dialog.cancel"));
            cancelButton.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    cancelDialog();
                  }
              });
            buttonPanel.add(cancelButton);
          }
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);
        body = center;

        // Escape and the close box count as cancel.
        getRootPane().registerKeyboardAction(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                cancelDialog();
              }
          }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
          {
            public void windowClosing(WindowEvent e)
              {
                cancelDialog();
              }
          });
      }

    /**
     * The banner is shown only when it has something to show.
     */
    private void updateBanner()
      {
        banner.setVisible(internalTitleLabel.getText() != null || subtitleLabel.getText() != null
            || iconLabel.getIcon() != null);
      }
  }
