package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderFrame;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.AbstractXmlCodeEditor;
import ch.e2e.gui.event.ValueChangedEvent;
import ch.e2e.gui.event.ValueChangedListener;
import ch.e2e.swing.ListStatusBarItem;
import ch.e2e.util.StringTools;

import com.jidesoft.action.CommandBar;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideToggleButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.EnumMap;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.codec.binary.Base64;
import org.fife.ui.hex.swing.HexEditor;

/**
 * This class is a text viewer that shows the text using the
 * {@code JTextArea} but allows also different other views on the text.
 * It currently also support hex view, base64(text) view,
 * base64(hex) view and XML view. The mode is selected using the toolbar
 * of the dialog.
 *
 * @see TextDialog
 */
public class TextViewer extends TextEditor {

    /** The view modes. */
    public static enum Mode {
        /** Simple text view. */
        TEXT,
        /**
         * Hex view: Here the raw text is formatted to a hex
         * representation using the selected character set
         * of the nested viewers.
         */
        HEX,
        /**
         * base64 view: the raw text is assumed to be base64/ascii text
         * and is decoded; the result is shown as text.
         */
        BASE64,
        /**
         * BASE64HEX view: the raw text is assumed to be base64/ascii text
         * and is decoded; the result is shown in a hex dump.
         */
        BASE64HEX,
        /** XML view: the raw text is assumed to be XML text and
         * is formatted and shown.
         */
        XML
    }

    /** The selected character set. */
    private Charset charset = Charset.defaultCharset();
    /** The buttons. */
    private EnumMap<Mode, JideToggleButton> buttons;
    /** The nested componentes. */
    private EnumMap<Mode, JComponent> viewers;
    /** The container. */
    private JPanel container;
    /** The nested buffer initialized. */
    private BitSet initialized = new BitSet(Mode.values().length);
    /** The truncated label. */
    private JLabel truncatedLabel;
    /** The not displayable label. */
    private JLabel nonDisplayableLabel;
    /** The worker of the latest text. */
    private Worker worker;

    /**
     * Creates a new instance.
     *
     * @param module the module
     * @throws NullPointerException if the module is {@code null}
     */
    public TextViewer(final E2EBuilderModule module) {
        super(module);
    }

    /**
     * {@inheritDoc}
     * @param text {@inheritDoc}
     * @param truncated {@inheritDoc}
     */
    @Override
    public void setText(final String text, final boolean truncated) {
        // The real text reaches the superclass only in Worker.done, after the displayability check
        // has run off the event thread.
        super.setText(null, truncated);
        this.resetViewers();
        // Clearing every bit makes each lazy viewer rebuild from the new text when it is first
        // shown. The charset listener also skips viewers whose bit is clear.
        this.initialized.clear();
        this.truncatedLabel.setVisible(truncated);
        this.nonDisplayableLabel.setVisible(false);
        // TEXT falls into the default branch of setViewer, so this only resets the button and the
        // card while the worker runs.
        this.setView(Mode.TEXT);
        this.setWaitCursor();
        // The wait cursor set above is cleared in Worker.done, which may switch to HEX.
        this.worker = new Worker(text);
        this.worker.execute();
    }

    /**
     * Clears the viewers.
     */
    private void resetViewers() {
        // Opening an empty in-memory stream empties the hex editor; no real I/O takes place.
        try {
            ((HexEditor)this.viewers.get(Mode.HEX)).open(new ByteArrayInputStream(new byte[0]));
        } catch(IOException ioe) {
            // does not happen
        }
        try {
            ((HexEditor)this.viewers.get(Mode.BASE64HEX)).open(new ByteArrayInputStream(new byte[0]));
        } catch(IOException ioe) {
            // does not happen
        }
        ((JTextArea)this.viewers.get(Mode.BASE64)).setText(null);
        ((AbstractXmlCodeEditor)this.viewers.get(Mode.XML)).setText(null);
    }

    /**
     * creates the editor pane.
     *
     * @param module
     *            the module of the trace viewer
     * @throws NullPointerException
     *             if {@code module} is {@code null}
     * @see ch.e2e.builder.trace.gui.TextEditor#createEditorPane(
     * ch.e2e.builder.base.module.E2EBuilderModule)
     */
    @Override
    protected void createEditorPane(final E2EBuilderModule module) {
        this.createToolbar(module);
        this.createViewers();
        this.createStatusBar(module);
    }

    /**
     * Created the toolbar of the text view and add it to
     * the panel.
     *
     * @param module the module
     */
    private void createToolbar(final E2EBuilderModule module) {
        final CommandBar commandBar;   // Toolbar
        final ButtonGroup buttonGroup; // Group of view buttons

        commandBar = new CommandBar();
        buttonGroup = new ButtonGroup();
        this.buttons = new EnumMap<>(Mode.class);
        // The TEXT button starts selected to match the first card added to the CardLayout, which
        // is the one shown initially.
        this.createButton(
            commandBar,
            buttonGroup,
            Mode.TEXT,
            TEXT_VIEWER_TEXT_BUTTON_ICON,
            module.getTranslation("text.viewer.text.button.tooltip")
        ).setSelected(true);
        this.createButton(
            commandBar,
            buttonGroup,
            Mode.HEX,
            TEXT_VIEWER_HEX_BUTTON_ICON,
            module.getTranslation("text.viewer.hex.button.tooltip")
        );
        this.createButton(
            commandBar,
            buttonGroup,
            Mode.BASE64,
            TEXT_VIEWER_BASE64_BUTTON_ICON,
            module.getTranslation("text.viewer.base64.button.tooltip")
        );
        this.createButton(
            commandBar,
            buttonGroup,
            Mode.BASE64HEX,
            TEXT_VIEWER_B64HEX_BUTTON_ICON,
            module.getTranslation("text.viewer.b64hex.button.tooltip")
        );
        // This uses the String overload, so the XML button shows a text title instead of an icon.
        this.createButton(
            commandBar,
            buttonGroup,
            Mode.XML,
            "XML",
            module.getTranslation("text.viewer.xml.button.tooltip")
        );
        commandBar.addSeparator(new Dimension(10, commandBar.getHeight()));
        this.truncatedLabel = ComponentFactory.createLabel("text.viewer.toolbar.truncated.label", module);
        this.truncatedLabel.setFont(this.truncatedLabel.getFont().deriveFont(Font.BOLD));
        this.truncatedLabel.setForeground(Color.RED);
        this.truncatedLabel.setVisible(false);
        commandBar.add(this.truncatedLabel);
        this.nonDisplayableLabel = ComponentFactory.createLabel("text.viewer.toolbar.not.displayable.label", module);
        this.nonDisplayableLabel.setForeground(Color.RED);
        this.nonDisplayableLabel.setVisible(false);
        commandBar.add(this.nonDisplayableLabel);
        this.add(commandBar, BorderLayout.NORTH);
    }

    /**
     * Created the status bar of the text view and add it to
     * the panel.
     *
     * @param module the module
     */
    private void createStatusBar(final E2EBuilderModule module) {
        final StatusBar statusBar; // The status bar
        final ListStatusBarItem<Charset> charsetItem; // encoding

        statusBar = new StatusBar();
        // status
        statusBar.add(new LabelStatusBarItem(), "vary");
        // add the charset selector
        charsetItem = new ListStatusBarItem<>();
        // If the translation key is missing, "Select File Encoding" is used as the tooltip.
        charsetItem.setToolTipText(module.getTranslation("text.viewer.tooltip.file.encoding", "Select File Encoding"));
        // The platform default is preselected, matching the initial value of the charset field.
        charsetItem.setValues(
            Charset.defaultCharset(),
            Charset.availableCharsets().values()
        );
        charsetItem.addValueChangedListener(new ValueChangedListener() {
            /**
             * Triggered if the selected value changes. Stores the new
             * character set and updates the initialized charset dependent viewers.
             * @param event {@inheritDoc}
             */
            @Override
            public void valueChanged(final ValueChangedEvent event) {
                // Only HEX and BASE64 turn bytes into text through the charset. BASE64HEX shows
                // decoded bytes and XML uses the text directly, so neither is refreshed. Viewers
                // not yet built pick up the new charset when first shown.
                TextViewer.this.charset = (Charset)event.getValue();
                if (TextViewer.this.initialized.get(Mode.HEX.ordinal())) {
                    TextViewer.this.updateHexViewer();
                }
                if (TextViewer.this.initialized.get(Mode.BASE64.ordinal())) {
                    TextViewer.this.updateBas64Viewer();
                }
            }
        });
        statusBar.add(charsetItem, "flexible");
        this.add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * This method creates the several viewers and adds them to the panel.
     */
    private void createViewers() {
        // Each card is keyed by Mode.toString(), and setView shows cards by the same key.
        this.container = new JPanel(new CardLayout());
        this.viewers = new EnumMap<>(Mode.class);
        this.createTextViewer();
        this.createBase64Viewer();
        this.createHexViewer();
        this.createB64HexViewer();
        this.createXmlViewer();
        this.add(this.container, BorderLayout.CENTER);
    }

    /**
     * Creates the text viewer.
     */
    private void createTextViewer() {
        textArea.setEditable(false);
        this.viewers.put(Mode.TEXT, textArea);
        // The text area comes from the superclass and is only made read-only and registered here.
        this.container.add(new JScrollPane(textArea), Mode.TEXT.toString());
    }

    /**
     * Creates the base64 viewer.
     */
    private void createBase64Viewer() {
        JTextArea base64Viewer; // The viewer

        base64Viewer = new JTextArea();
        base64Viewer.setEditable(false);
        this.viewers.put(Mode.BASE64, base64Viewer);
        this.container.add(new JScrollPane(base64Viewer), Mode.BASE64.toString());
    }

    /**
     * Creates the hex viewer.
     */
    private void createHexViewer() {
        HexEditor hexEditor; // The editor

        // The row and column headers are hidden, so only the dump itself is shown.
        hexEditor = new HexEditor(false);
        hexEditor.setShowColumnHeader(false);
        hexEditor.setShowRowHeader(false);
        this.viewers.put(Mode.HEX, hexEditor);
        this.container.add(hexEditor, Mode.HEX.toString());
    }

    /**
     * Creates the b64/hex encoded viewer.
     */
    private void createB64HexViewer() {
        HexEditor b64HexEditor; // The editor

        b64HexEditor = new HexEditor(false);
        b64HexEditor.setShowColumnHeader(false);
        b64HexEditor.setShowRowHeader(false);
        this.viewers.put(Mode.BASE64HEX, b64HexEditor);
        this.container.add(b64HexEditor, Mode.BASE64HEX.toString());
    }

    /**
     * Creates the xml viewer.
     */
    private void createXmlViewer() {
        final AbstractXmlCodeEditor xmlEditor;
        final JPanel panel;

        xmlEditor = AbstractXmlCodeEditor.createEditor(true);
        xmlEditor.setEditable(false);
        xmlEditor.setVirtualSpaceAllowed(false);
        // The XML view gets the same font size as the plain text view.
        xmlEditor.setFontSize(textArea.getFont().getSize());
        this.viewers.put(Mode.XML, xmlEditor);
        panel = new JPanel(new BorderLayout());
        panel.add(xmlEditor, BorderLayout.CENTER);
        panel.add(new MarkerArea(xmlEditor), BorderLayout.LINE_END);
        this.container.add(panel, Mode.XML.toString());
    }

    /**
     * This method creates a button and adds it to the tool bar.
     *
     * @param commandBar
     *        The toolbar for the button.
     * @param buttons
     *        The button group.
     * @param mode
     *        The mode of the view.
     * @param icon
     *        The button icon.
     * @param tooltip
     *        The button tooltip.
     * @return The desired button.
     * @throws NullPointerException
     *         if {@code commandBar} or {@code buttons} is {@code null}
     */
    private JideToggleButton createButton(
        final CommandBar commandBar, final ButtonGroup buttons,
        final Mode mode, final Icon icon, final String tooltip
    ) {
        final JideToggleButton button;
        final ActionListener listener;

        button = new JideToggleButton(icon);
        button.setFocusable(false);
        // A null or empty translation leaves the button without a tooltip.
        if (tooltip != null && !tooltip.isEmpty()) {
            button.setToolTipText(tooltip);
        }
        listener = new ActionListener() {
            /**
             * The button listener triggers the {@code setView} method.
             * @param event {@inheritDoc}
             */
            @Override
            public void actionPerformed(final ActionEvent event) {
                TextViewer.this.setView(mode);
            }
        };
        button.addActionListener(listener);
        buttons.add(button);
        commandBar.add(button);
        // Both overloads register the button here; setView looks it up to select it when the view
        // changes from code.
        this.buttons.put(mode, button);
        return button;
    }

    /**
     * This method creates a button and adds it to the tool bar.
     *
     * @param commandBar
     *        The toolbar for the button.
     * @param buttons
     *        The button group.
     * @param mode
     *        The mode of the view.
     * @param title
     *        The button title.
     * @param tooltip
     *        The button tooltip.
     * @return The desired button.
     * @throws NullPointerException
     *         if {@code commandBar} or {@code buttons} is {@code null}
     */
    private JideToggleButton createButton(
        final CommandBar commandBar, final ButtonGroup buttons,
        final Mode mode, final String title, final String tooltip
    ) {
        final JideToggleButton button;
        final ActionListener listener;

        button = new JideToggleButton(title);
        button.setFocusable(false);
        if (tooltip != null && !tooltip.isEmpty()) {
            button.setToolTipText(tooltip);
        }
        listener = new ActionListener() {
            /**
             * The button listener triggers the {@code setView} method.
             * @param event {@inheritDoc}
             */
            @Override
            public void actionPerformed(final ActionEvent event) {
                TextViewer.this.setView(mode);
            }
        };
        button.addActionListener(listener);
        buttons.add(button);
        commandBar.add(button);
        this.buttons.put(mode, button);
        return button;
    }

    /**
     * Invoked when the user wants to change the view.
     *
     * @param mode
     *            The view mode.
     */
    private void setView(final Mode mode) {
        // Selecting a button in the group deselects the others. This keeps the toolbar in step
        // when a worker switches the view, for example to HEX.
        this.buttons.get(mode).setSelected(true);
        // The viewer is filled before its card is shown; only XML is filled later by its worker.
        this.setViewer(mode);
        ((CardLayout)this.container.getLayout()).show(this.container, mode.toString());
    }

    /**
     * This method initializes the desired viewer if not yet done.
     *
     * @param mode
     *            The view mode.
     */
    private void setViewer(final Mode mode) {
        switch (mode) {
            case HEX:
                // The bit is set before filling, so each viewer is built at most once per text.
                if (!this.initialized.get(Mode.HEX.ordinal())) {
                    this.initialized.set(Mode.HEX.ordinal());
                    this.updateHexViewer();
                }
                break;
            case BASE64:
                if (!this.initialized.get(Mode.BASE64.ordinal())) {
                    this.initialized.set(Mode.BASE64.ordinal());
                    this.updateBas64Viewer();
                }
                break;
            case BASE64HEX:
                if (!this.initialized.get(Mode.BASE64HEX.ordinal())) {
                    final String text;
                    final byte[] data;

                    this.initialized.set(Mode.BASE64HEX.ordinal());
                    text = this.getText();
                    // A null text gives an empty dump. For example, "SGk=" decodes to the two
                    // bytes 0x48 0x69.
                    data = text == null ?
                        new byte[0] :
                        Base64.decodeBase64(text.getBytes(Charset.forName("ascii")));
                    try {
                        ((HexEditor)this.viewers.get(Mode.BASE64HEX)).open(new ByteArrayInputStream(data));
                    } catch(IOException ioe) {
                        // do not happen
                        ioe.printStackTrace();
                    }
                }
                break;
            case XML:
                // The bit is set at once, so pressing XML again while the worker runs starts no
                // second worker.
                if (!this.initialized.get(Mode.XML.ordinal())) {
                    this.initialized.set(Mode.XML.ordinal());
                    this.setWaitCursor();
                    new XmlWorker(this).execute();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Updates the HEX viewer.
     */
    private void updateHexViewer() {
        try {
            final String text;

            // The bytes shown depend on the charset. For example, "é" becomes 0xE9 in ISO-8859-1
            // but 0xC3 0xA9 in UTF-8.
            text = this.getText();
            ((HexEditor)this.viewers.get(Mode.HEX)).open(
                new ByteArrayInputStream(text == null ?
                    new byte[0] :
                    text.getBytes(this.charset))
            );
        } catch(IOException ioe) {
            // do not happen
            ioe.printStackTrace();
        }
    }

    /**
     * Updates the BASE64 viewer.
     */
    private void updateBas64Viewer() {
        String base64;

        base64 = this.getText();
        // 1. decode base64 to bytes
        // 2. convert bytes to string using the charset
        // 3. create text
        base64 = base64 == null ?
            null :
            new String(
                Base64.decodeBase64(base64.getBytes(Charset.forName("ascii"))),
                this.charset
            );
        ((JTextArea)this.viewers.get(Mode.BASE64)).setText(base64);
    }

    /**
     * A worker that performs the following on a background thread:
     * <ul>
     * <li>checks if the text is displayable.
     * </ul>
     * After the check the following is done on
     * the EDT:
     * <ul>
     * <li>setDefaultCursor-method</li>
     * <li>show the text if the text is displayable; otherwise the the hex view mode</li>
     * </ul>
     */
    private class Worker extends SwingWorker<Boolean, Void> {

        /** The text. */
        final String text;

        /**
         * Creates the worker.
         * @param text The text of the worker.
         */
        private Worker(final String text) {
            this.text = text;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Boolean doInBackground() throws Exception {
            // The check runs on the background thread because the text may be large.
            return Boolean.valueOf(StringTools.isDisplayable(this.text));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void done() {
            Boolean displayable;

            if (TextViewer.this.worker != this) {
                return;
            }
            // If get() fails, the text is treated as displayable: the text view is kept and no
            // warning is shown.
            displayable = Boolean.TRUE;
            try {
                displayable = this.get();
            } catch(Exception ex) {
                // this should not happen
            }
            TextViewer.this.nonDisplayableLabel.setVisible(!displayable.booleanValue());
            TextViewer.this.resetViewers();
            TextViewer.this.initialized.clear();
            // The truncated flag is read back from the label that setText made visible.
            TextViewer.super.setText(this.text, TextViewer.this.truncatedLabel.isVisible());
            TextViewer.this.initialized.set(Mode.TEXT.ordinal());
            // The text is stored before switching, so a non-displayable text opens HEX built from
            // the new text and not the old one.
            TextViewer.this.setView(displayable.booleanValue() ? Mode.TEXT : Mode.HEX);
            TextViewer.this.setDefaultCursor();
        }
    }

    /**
     * A worker that performs the following on a background thread:
     * <ul>
     * <li>XML prettyfy transformation
     * </ul>
     * After the transformation the following is done on
     * the EDT:
     * <ul>
     * <li>setDefaultCursor-method</li>
     * <li>setText-method of the XML Viewer</li>
     * </ul>
     */
    private static class XmlWorker extends SwingWorker<String, Void> {

        /**
         * This transformer is created once when XmlWorker is first used and shared by all its
         * instances.
         */
        private static final Transformer TRANSFORMER;

        static {
            try {
                final TransformerFactory factory;

                factory = TransformerFactory.newInstance();
                try {
                    // do not resolve external DTDs or stylesheets of the shown text
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                    factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
                } catch(IllegalArgumentException iae) {
                    // attributes not supported by this implementation
                }
                // Without a stylesheet this is an identity transform: it re-serializes the input
                // unchanged apart from the output properties below.
                TRANSFORMER = factory.newTransformer();
                TRANSFORMER.setOutputProperty(OutputKeys.INDENT,                  "yes");
                // The serializer's own declaration is left out; the declaration from the input is
                // put back below.
                TRANSFORMER.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,    "yes");
            } catch(TransformerConfigurationException tce) {
                // A configuration failure here surfaces as ExceptionInInitializerError on the
                // first use of XmlWorker.
                throw new IllegalStateException(tce);
            }
        }

        /** The viewer. */
        private final TextViewer viewer;

        /**
         * Creates the worker.
         * @param viewer The viewer of the worker.
         */
        private XmlWorker(final TextViewer viewer) {
            this.viewer = viewer;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String doInBackground() throws Exception {
            final String text;
            final StreamResult xmlOutput;

            // The text is read on the background thread when the worker runs, not when it is
            // created.
            text = this.viewer.getText();
            xmlOutput = new StreamResult(new StringWriter());
            synchronized (TRANSFORMER) {
                TRANSFORMER.transform(new StreamSource(new StringReader(text)), xmlOutput);
            }
            {
                int index;

                // The input's declaration is kept verbatim, including its encoding. For "<?xml
                // version="1.0"?><a/>", "?>" is found at 19, so the first 21 characters are kept.
                // The search starts at 4 to skip the "<?" at 0.
                if (text.startsWith("<?xml") && (index = text.indexOf("?>", 4)) != -1) {
                    return text.substring(0, index + 2) + '\n' + xmlOutput.getWriter().toString();
                }
            }

            return xmlOutput.getWriter().toString();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void done() {
            // If the transformation failed, the raw text is shown unformatted.
            try {
                ((AbstractXmlCodeEditor)this.viewer.viewers.get(Mode.XML)).setText(this.get());
            } catch(Exception ex) {
                // transformation error.
                ((AbstractXmlCodeEditor)this.viewer.viewers.get(Mode.XML)).setText(this.viewer.getText());
            }
            // The wait cursor from setViewer is reset on both the success and the failure path.
            this.viewer.setDefaultCursor();
        }
    }

    /**
     * Made the cursor of the parent components the default cursor.
     *
     * @see java.awt.Cursor#getDefaultCursor()
     */
    private void setDefaultCursor() {
        final Frame applicationFrame;

        // The application frame gets its own cursor method when it is an E2EBuilderFrame;
        // otherwise the top-level ancestor is set directly.
        this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        applicationFrame = E2EBuilder.getInstance().getApplicationFrame();
        if (applicationFrame instanceof E2EBuilderFrame) {
            ((E2EBuilderFrame)applicationFrame).setDefaultCursor();
        } else {
            this.getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Made the cursor of the parent components with the wait-cursor.
     *
     * @see java.awt.Cursor#getPredefinedCursor(int)
     */
    private void setWaitCursor() {
        final Frame applicationFrame;

        // This mirrors setDefaultCursor, so every wait cursor set here has a matching reset.
        this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        applicationFrame = E2EBuilder.getInstance().getApplicationFrame();
        if (applicationFrame instanceof E2EBuilderFrame) {
            ((E2EBuilderFrame)applicationFrame).setWaitCursor();
        } else {
            this.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

}
