/*
 * An undecorated dialog that draws its own title bar (title label and optional hide button) above
 * a center panel, and sends content calls to that panel instead of the content pane. The
 * constructor builds a panel holding the title bar and the center, installs it as the content
 * pane, and only then sets content. Until that point, add, setLayout and setBackground act on the
 * dialog as in a plain JDialog, including during the JDialog constructor. Afterwards add,
 * setLayout, setBorder, setOpaque, setBackground and removeAll go to the center panel.
 */
package ch.e2e.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Rahmenloses Fenster mit einer eigenen, ausblendbaren Titelleiste ueber einem Inhaltsbereich.
 * {@link #add}, {@link #removeAll}, {@link #setLayout}, {@link #setBorder}, {@link #setOpaque} und
 * {@link #setBackground} wirken auf den Inhaltsbereich.
 */
public class FloatingFrame extends JDialog
  {
    private JPanel titleBar;
    /**
     * Null while the JDialog constructor runs, so until then add and setLayout reach the dialog itself.
     */
    private JPanel content;

    /**
     * @param closable true fuer einen Knopf in der Titelleiste, der das Fenster ausblendet
     */
    public FloatingFrame(Window owner, String title, boolean closable)
      {
        super(owner, title);
        // Without the window system's decoration, the title bar built below is the only one shown.
        setUndecorated(true);
        JPanel frame = new JPanel(new BorderLayout());
        titleBar = new JPanel(new BorderLayout());
        titleBar.setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
        titleBar.add(new JLabel(title), BorderLayout.CENTER);
        if (closable)
          {
            JButton closeButton = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));
            closeButton.setBorder(BorderFactory.createEmptyBorder());
            closeButton.setContentAreaFilled(false);
            closeButton.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    // Only hides the dialog without disposing it, so it can be shown again with
                    // setVisible(true).
                    setVisible(false);
                  }
              });
            titleBar.add(closeButton, BorderLayout.EAST);
          }
        frame.add(titleBar, BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout());
        frame.add(center, BorderLayout.CENTER);
        // Replaces the default content pane with the panel holding the title bar and the center
        // panel.
        setContentPane(frame);
        // Assigned last; from here on, add and setLayout are forwarded to center rather than to
        // the content pane.
        content = center;
      }

    public void setTitleVisible(boolean visible)
      {
        titleBar.setVisible(visible);
      }

    public void setBorder(Border border)
      {
        content.setBorder(border);
      }

    public void setOpaque(boolean opaque)
      {
        content.setOpaque(opaque);
      }

    @Override
    public void setBackground(Color background)
      {
        if (content != null)
          {
            content.setBackground(background);
          }
        else
          {
            super.setBackground(background);
          }
      }

    @Override
    public void setLayout(LayoutManager manager)
      {
        // Root pane checking is off while JDialog installs its root pane; those calls must reach
        // the dialog itself. With checking on, the plain JDialog behaviour would forward them to
        // the content pane instead of center.
        if (content != null && isRootPaneCheckingEnabled())
          {
            content.setLayout(manager);
          }
        else
          {
            super.setLayout(manager);
          }
      }

    @Override
    protected void addImpl(Component comp, Object constraints, int index)
      {
        // Uses the same rule as setLayout: children go to center only once it exists and root pane
        // checking is on.
        if (content != null && isRootPaneCheckingEnabled())
          {
            content.add(comp, constraints, index);
          }
        else
          {
            super.addImpl(comp, constraints, index);
          }
      }

    @Override
    public void removeAll()
      {
        // Container.removeAll would take away the root pane.
        if (content != null)
          {
            content.removeAll();
          }
        else
          {
            super.removeAll();
          }
      }
  }
