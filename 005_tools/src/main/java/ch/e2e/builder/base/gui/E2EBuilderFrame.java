package ch.e2e.builder.base.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The main window: one tab per module and a status line. While the wait cursor is set, the glass
 * pane takes the mouse input. Wait and default cursor calls nest.
 */
public class E2EBuilderFrame extends JFrame {

    private final JTabbedPane modules = new JTabbedPane();
    private final JLabel statusLine = new JLabel(" ");
    private int waitCount;

    public E2EBuilderFrame(String title) {
        super(title);
        statusLine.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        getContentPane().add(modules, BorderLayout.CENTER);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        getGlassPane().addMouseListener(new MouseAdapter() {
        });
        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public JTabbedPane getModuleTabs() {
        return modules;
    }

    public void setStatusMessage(String message) {
        statusLine.setText(message == null || message.isEmpty() ? " " : message);
    }

    public String getStatusMessage() {
        return statusLine.getText();
    }

    public void setWaitCursor() {
        waitCount++;
        getGlassPane().setVisible(true);
    }

    public void setDefaultCursor() {
        if (waitCount > 0 && --waitCount == 0) {
            getGlassPane().setVisible(false);
        }
    }

}
