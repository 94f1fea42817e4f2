/*
 * Shows a scrolling list of messages. Each entry holds its text, already prefixed with a
 * translated error or warning label, and a warning flag that the cell renderer turns into orange
 * or red text. Every change to the list model is posted to the event dispatch thread with
 * invokeLater, so calls from other threads only queue work. getMessages reads the model on that
 * thread, blocking with invokeAndWait when called from elsewhere.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The message list of a module: errors in red, warnings in orange. May be called from any thread.
 */
public class MessageView extends JPanel {

    /**
     * Warnings use this colour; errors use Color.RED.
     */
    private static final Color WARNING_COLOR = new Color(0xcc, 0x66, 0x00);

    private final DefaultListModel<Message> model = new DefaultListModel<>();

    public MessageView() {
        super(new BorderLayout());
        JList<Message> list = new JList<>(model);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                Message message = (Message) value;
                // Only the message text goes to the default renderer, so the cell shows the text
                // rather than the object's toString.
                super.getListCellRendererComponent(list, message.text, index, selected, focus);
                // Selected rows keep the selection foreground so they stay readable against the
                // selection background.
                if (!selected) {
                    setForeground(message.warning ? WARNING_COLOR : Color.RED);
                }
                return this;
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void addError(String text) {
        add(new Message(E2EBuilder.translate("message.error") + " " + text, false));
    }

    public void addWarning(String text) {
        add(new Message(E2EBuilder.translate("message.warning") + " " + text, true));
    }

    public void clear() {
        // Clearing is queued as well, so it runs after adds queued before it rather than
        // overtaking them.
        SwingUtilities.invokeLater(model::clear);
    }

    /**
     * The texts shown, oldest first.
     */
    public String[] getMessages() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // A one-element array lets the lambda hand its result out, since a lambda can only
            // capture effectively final locals.
            String[][] result = new String[1][];
            try {
                // Re-enters getMessages on the dispatch thread, where the direct branch below
                // runs.
                SwingUtilities.invokeAndWait(() -> result[0] = getMessages());
            } catch (InterruptedException e) {
                // Sets the interrupt flag again before failing, so callers further up can still
                // see the interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
            return result[0];
        }
        // Runs only on the dispatch thread and reads the model directly, so adds still waiting in
        // the queue are not included.
        String[] texts = new String[model.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = model.get(i).text;
        }
        return texts;
    }

    private void add(Message message) {
        SwingUtilities.invokeLater(() -> model.addElement(message));
    }

    private static class Message {
        private final String text;
        private final boolean warning;

        private Message(String text, boolean warning) {
            this.text = text;
            this.warning = warning;
        }
    }

}
