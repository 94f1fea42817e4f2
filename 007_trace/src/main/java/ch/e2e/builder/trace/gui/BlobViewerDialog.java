/*
 * Shows a byte array in one of three views, switched by toolbar toggle buttons over a CardLayout:
 * a hex editor, chunked Base64 text, and text decoded with a charset chosen in the status bar. One
 * dialog per module name is cached and reused. show passes the bytes to a transaction fired as a
 * DoTransactionEvent; setBlob marks every view as stale and refreshes only the visible ones, and
 * the others are filled when their button is chosen. The Base64 and text areas are created on
 * first use, and the text button's model asks for confirmation before showing text with very long
 * lines.
 */
package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.event.EventController;
import ch.e2e.gui.event.ValueChangedEvent;
import ch.e2e.gui.event.ValueChangedListener;
import ch.e2e.swing.ListStatusBarItem;

import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideToggleButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.binary.Base64;
import org.fife.ui.hex.swing.HexEditor;

public class BlobViewerDialog extends E2EBuilderDialog {

  private static final String DIALOG_TITLE = "blob.viewer.title";
  /**
   * Keyed by module name; the map is filled only through getDialog.
   */
  private static final Map<String,BlobViewerDialog> INSTANCES = new ConcurrentHashMap<String,BlobViewerDialog>();
  private static final String HEX_VIEWER = "hexViewer";
  private static final String BASE64_VIEWER = "base64Viewer";
  private static final String TEXT_VIEWER =  "textViewer";
  /**
   * analyzeNewlines decodes the blob this many bytes at a time, so the whole blob is never decoded
   * at once just to measure its lines.
   */
  private static final int CHUNK_SIZE = 10 * 1000;
  /** Longest line length shown in the text viewer without asking the user first. */
  private static final int NEWLINE_LIMIT = 10 * 1000;

  private final E2EBuilderModule module;
  private Charset charset = Charset.defaultCharset();
  private byte[] blob;
  private CardLayout cards;
  private JPanel viewerPanel;
  private HexEditor hexViewer;
  private JTextArea base64Viewer;
  private JTextArea textViewer;
  /**
   * Each flag is true while its view doesn't show the current blob or charset. The matching set
   * method refills the view only when the flag is set and then clears it, so switching views back
   * and forth doesn't decode the data again.
   */
  private boolean updateHexViewer;
  private boolean updateBase64Viewer;
  private boolean updateTextViewer;
  private final SetBlobTransaction transaction;
  /**
   * null means the current blob and charset haven't been scanned yet; it is reset in setBlob and
   * on a charset change, so the next switch to the text view scans again.
   */
  private Boolean newlineLimitExceeded = null;

  private BlobViewerDialog(E2EBuilderModule module) {
    super(module.getTranslation(DIALOG_TITLE, "Blob Viewer"), null, null, 0);
    this.module = module;
    createGui();
    transaction = new SetBlobTransaction();
  }

  /**
   * Double-checked lookup: the unlocked get is the fast path, and the second get under the lock
   * stops two threads from both creating a dialog for the same module name.
   */
  public static BlobViewerDialog getDialog(E2EBuilderModule module) {
    String key = module.getName();
    BlobViewerDialog instance = INSTANCES.get(key);
    if (instance == null) synchronized (INSTANCES) {
      instance = INSTANCES.get(key);
      if (instance == null) {
        instance = new BlobViewerDialog(module);
        INSTANCES.put(key, instance);
      }
    }
    return instance;
  }

  public int show(byte[] blob) {
    // The blob is handed over through the transaction event rather than set directly, and the
    // result of showDialog is returned unchanged.
    EventController.fire(new DoTransactionEvent(this, transaction, blob));
    return showDialog();
  }

  private void setBlob(byte[] blob) {
    this.blob = blob;
    updateTextViewer = true;
    updateBase64Viewer = true;
    updateHexViewer = true;
    newlineLimitExceeded = null;
    // The hex viewer exists from construction, but the Base64 and text areas may still be null, so
    // they are checked before their scroll panes are asked whether they are visible.
    if (hexViewer.isVisible()) setHex();
    if (base64Viewer != null && SwingUtilities.getAncestorOfClass(JScrollPane.class, base64Viewer).isVisible()) setBase64();
    if (textViewer != null && SwingUtilities.getAncestorOfClass(JScrollPane.class, textViewer).isVisible()) setText();
  }

  private void setHex() {
    if (updateHexViewer) {
      updateHexViewer = false;
      try {
        // A null blob shows an empty hex view. An IOException is ignored and the flag stays
        // cleared, so the view is not retried until the next setBlob.
        getHexViewer().open(new ByteArrayInputStream(blob == null ? new byte[0] : blob));
      } catch (IOException e) { }
    }
  }

  private void setBase64() {
    if (updateBase64Viewer) {
      updateBase64Viewer = false;
      // Chunked Base64 breaks the output into lines, and because Base64 output is ASCII it is
      // decoded as ASCII. A null blob clears the area.
      getBase64Viewer().setText(blob == null ? null : new String(Base64.encodeBase64Chunked(blob), Charset.forName("ascii")));
    }
  }

  private void setText() {
    if (updateTextViewer) {
      updateTextViewer = false;
      // Decodes with the charset currently selected in the status bar.
      getTextViewer().setText(blob == null ? null : new String(blob, charset));
    }
  }

  @Override
  public int getMinimumHeight() {
    return 250;
  }

  @Override
  public int getMinimumWidth() {
    return 400;
  }

  private HexEditor getHexViewer() {
    return hexViewer;
  }

  private JTextArea getBase64Viewer() {
    if (base64Viewer == null) {
      base64Viewer = new JTextArea();
      base64Viewer.setEditable(false);
      // The card is added under the same name the switch action passes to cards.show. setBase64
      // runs before cards.show, so the card always exists before it is shown.
      viewerPanel.add(new JScrollPane(base64Viewer), BASE64_VIEWER);
    }
    return base64Viewer;
  }

  private JTextArea getTextViewer() {
    if (textViewer == null) {
      textViewer = new JTextArea();
      textViewer.setEditable(false);
      viewerPanel.add(new JScrollPane(textViewer), TEXT_VIEWER);
    }
    return textViewer;
  }

  /**
   * The viewers must exist before any setBlob call, because setBlob uses hexViewer without a null
   * check; the constructor builds the GUI before it creates the transaction.
   */
  private void createGui() {
    setTitlePanelVisible(false);
    setLayout(new BorderLayout());
    createToolBar();
    createViewers();
    createStatusBar(module);
  }

  private void createViewers() {
    cards = new CardLayout();
    viewerPanel =  new JPanel(cards);
    add(viewerPanel, "Center");
    hexViewer = new HexEditor(false);
    hexViewer.setEditable(false);
    hexViewer.setShowColumnHeader(false);
    hexViewer.setShowRowHeader(false);
    viewerPanel.add(hexViewer, HEX_VIEWER);
  }

  private void createToolBar() {
    JToolBar toolBar = new JToolBar();
    add(toolBar, "First");
    toolBar.setFloatable(false);
    ButtonGroup buttons = new ButtonGroup();
    JideToggleButton hexButton = createToggleButton(new SwitchToHex());
    buttons.add(hexButton);
    // Selecting the hex button matches CardLayout, which first shows the first card added, here
    // the hex viewer.
    hexButton.setSelected(true);
    toolBar.add(hexButton);
    JideToggleButton base64Button = createToggleButton(new SwitchToBase64());
    buttons.add(base64Button);
    toolBar.add(base64Button);
    JideToggleButton textButton = createToggleButton(new SwitchToText());
    // The text button gets the confirming model, so the switch to text can be cancelled.
    textButton.setModel(new VeotableToggleButtonModel());
    buttons.add(textButton);
    toolBar.add(textButton);
  }

  private void createStatusBar(E2EBuilderModule module) {
    StatusBar statusBar = new StatusBar();
    statusBar.add(new LabelStatusBarItem(), "vary");
    ListStatusBarItem<Charset> charsetItem = new ListStatusBarItem<Charset>();
    charsetItem.setToolTipText(module.getTranslation("blob.viewer.tooltip.file.encoding", "Select File Encoding"));
    // The list starts on the platform default charset, which matches the charset field's initial
    // value.
    charsetItem.setValues(Charset.defaultCharset(), Charset.availableCharsets().values());
    charsetItem.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent event) {
        // A charset change resets the line analysis and decodes the text again at once, creating
        // the text area if it doesn't exist yet.
        charset = (Charset)event.getValue();
        newlineLimitExceeded = null;
        updateTextViewer = true;
        setText();
      }
    });
    statusBar.add(charsetItem, "flexible");
    add(statusBar, "South");
  }

  private JideToggleButton createToggleButton(Action action) {
    JideToggleButton button = new JideToggleButton(action);
    button.setHideActionText(true);
    button.setFocusable(false);
    button.setFocusPainted(false);
    button.setRolloverEnabled(true);
    button.setBorderPainted(false);
    return button;
  }

  private class SwitchToHex extends AbstractAction {

    public SwitchToHex() {
      // The action name is also the card name, which is how actionPerformed finds the card to show
      // after filling the view.
      super(HEX_VIEWER, Constants.TEXT_VIEWER_HEX_BUTTON_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      setHex();
      cards.show(viewerPanel, (String)getValue(Action.NAME));
    }

  }

  private class SwitchToBase64 extends AbstractAction {

    public SwitchToBase64() {
      super(BASE64_VIEWER, Constants.TEXT_VIEWER_BASE64_BUTTON_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      setBase64();
      cards.show(viewerPanel, (String)getValue(Action.NAME));
    }

  }

  private class SwitchToText extends AbstractAction {

    private SwitchToText() {
      super(TEXT_VIEWER, Constants.TEXT_VIEWER_TEXT_BUTTON_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      setText();
      cards.show(viewerPanel, (String)getValue(Action.NAME));
    }

  }

  private class SetBlobTransaction extends E2EBuilderTransaction {

    public Object doTransaction(Object transactionData) throws Throwable {
      // The transaction only stores the blob and returns no result.
      setBlob((byte[])transactionData);
      return null;
    }

    public void prepareTransaction() { };

    public void setTransactionResult(Object transactionResult) { };

    public String getDescription() {
      return "Set BlobViewerDialog data";
    }

  }

  /** Asks the user for confirmation before switching to the text viewer when the blob has very long lines. */
  private class VeotableToggleButtonModel extends JideToggleButton.ToggleButtonModel {

    @Override
    public void setPressed(boolean pressed) {
      // Only a press on the text button while it is unselected is checked. If some line is too
      // long and the user agrees, a press and then a release are replayed on the model, which is
      // how a button model completes a click; if the user declines, the button state stays
      // unchanged.
      if (pressed && !isSelected()) {
        if (newlineLimitExceeded == null) newlineLimitExceeded = analyzeNewlines();
        if (newlineLimitExceeded) {
          if (E2EBuilderQuestionDialog.doYesNoQuestion(
            module.getTranslation("blob.viewer.newline.dialog.title"),
            module.getTranslation("blob.viewer.newline.dialog.subtitle"),
            module.getTranslation("blob.viewer.newline.dialog.question"))) {
            super.setPressed(true);
            super.setPressed(false);
          }
        } else super.setPressed(true);
      } else super.setPressed(pressed);
    }

    /**
     * pos is the absolute character position of the last newline and off is the number of
     * characters before the current chunk. A gap longer than NEWLINE_LIMIT between newlines, or
     * from the last newline to the end, counts as exceeded. For example, 25,000 single-byte
     * characters with no newline are read as chunks of 10,000, 10,000 and 5,000, and at the end
     * off is 25,000 and pos is 0, so 25,000 > 10,000 gives true.
     */
    private boolean analyzeNewlines() {
      if (blob == null) return false;
      Iterator<String> chunks = new Iterator<String>() {
        public int offset = 0;

        public boolean hasNext() {
          return offset < blob.length;
        }

        public String next() {
          // The last chunk is cut to the bytes that remain.
          String s = new String(blob, offset, offset + CHUNK_SIZE < blob.length ? CHUNK_SIZE : blob.length - offset, charset);
          offset += CHUNK_SIZE;
          return s;
        }

        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
      boolean exeeded = false;
      int pos = 0;
      int off = 0;
      while(!exeeded && chunks.hasNext()) {
        String chunk = chunks.next();
        for (int newPos = -1; !exeeded && (newPos = chunk.indexOf('\n', newPos + 1)) != -1;) {
          exeeded = newPos + off - pos > NEWLINE_LIMIT;
          pos = newPos + off;
        }
        off += chunk.length();
      }
      return exeeded || off - pos > NEWLINE_LIMIT;
    }

  }

}
