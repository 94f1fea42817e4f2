/*
 * A Swing component with a title bar (icon label plus an optional hide button) above a center
 * panel that receives the caller's children. The constructor adds the title bar and the center
 * panel while content is still null, so those two reach the component itself. Setting content last
 * switches setLayout, addImpl, remove and removeAll to forward to the center panel. Both panels
 * use BorderLayout, so a child added without constraints fills the center.
 */
package ch.e2e.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Bereich mit einer Titelleiste (Icon und Titel) ueber dem Inhalt. {@link #setLayout}, {@link #add},
 * {@link #remove} und {@link #removeAll} wirken auf den Inhalt.
 */
public class DockableFrame extends JComponent
  {
    private JLabel titleLabel;
    /**
     * Null while the frame itself is being built, so until then add and setLayout reach the frame.
     */
    private JPanel content;

    /**
     * @param closable true fuer einen Knopf in der Titelleiste, der den Bereich ausblendet
     */
    public DockableFrame(String title, Icon icon, boolean closable)
      {
        // content is still null here, so this BorderLayout goes on the component itself and not on
        // the center panel.
        setLayout(new BorderLayout());
        JPanel titleBar = new JPanel(new BorderLayout());
        titleBar.setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
        titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        titleLabel = new JLabel(title, icon, JLabel.LEADING);
        titleBar.add(titleLabel, BorderLayout.CENTER);
        if (closable)
          {
            JButton closeButton = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));
            closeButton.setBorder(BorderFactory.createEmptyBorder());
            closeButton.setContentAreaFilled(false);
            closeButton.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    // Calls the DockableFrame's own setVisible, which hides the title bar together
                    // with the content; the component stays in its parent.
                    setVisible(false);
                  }
              });
            titleBar.add(closeButton, BorderLayout.EAST);
          }
        add(titleBar, BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout());
        add(center, BorderLayout.CENTER);
        // This must be the last step. Before it, add and setLayout act on the component itself;
        // after it, they go to center, so the title bar can no longer be reached through add.
        content = center;
      }

    public void setTitle(String title)
      {
        titleLabel.setText(title);
      }

    public String getTitle()
      {
        return titleLabel.getText();
      }

    @Override
    public void setLayout(LayoutManager manager)
      {
        if (content != null)
          {
            content.setLayout(manager);
          }
        else
          {
            super.setLayout(manager);
          }
      }

    /**
     * Every Container.add overload ends in addImpl, so overriding it alone redirects all of them.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index)
      {
        if (content != null)
          {
            content.add(comp, constraints, index);
          }
        else
          {
            super.addImpl(comp, constraints, index);
          }
      }

    @Override
    public void remove(Component comp)
      {
        if (content != null)
          {
            content.remove(comp);
          }
        else
          {
            super.remove(comp);
          }
      }

    @Override
    public void removeAll()
      {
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
