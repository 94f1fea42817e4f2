/*
 * Dialog that shows an action script read-only, with its HTML-style anchors turned into
 * underlined, clickable text. setActionScript finds the anchors, strips their tags, then has the
 * document mark each remaining link text with its target. A click looks up the target under the
 * mouse: file: targets are forwarded as OpenLinkEvent, and other targets name an entry in the test
 * case's zipped IO file, whose XML value appears in a floating popup for complex values or in a
 * blob, date or text viewer for simple ones. setTestcase must have been called before such entries
 * can be read.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.BlobViewerDialog;
import ch.e2e.builder.trace.gui.DateViewerDialog;
import ch.e2e.builder.trace.gui.TextDialog;
import ch.e2e.builder.trace.gui.TextViewer;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.uml.TypeMapper;
import ch.e2e.event.EventController;
import ch.e2e.io.ZipUtilities;
import ch.e2e.swing.FloatingFrame;

import com.jidesoft.swing.SearchableBar;
import com.jidesoft.swing.TextComponentSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ActionScriptWatch extends E2EBuilderDialog {
    public static final String ENTRY_NAME = "script";

    private static final String TITLE = "watches.actionScript.title";
    private static final String INTERNAL_TITLE = "watches.actionScript.internalTitle";
    private static final String SUBTITLE = "watches.actionScript.subtitle";
    /**
     * Returned by getPreferredSize, so pack() sizes the dialog to it.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(480, 360);

    private JEditorPane scriptPane;
    private FloatingFrame popup;
    private TextDialog valueViewer;
    /**
     * Created for the first complex value and reused afterwards; see getComplexValuePane.
     */
    private WatchPane complexValuePane = null;
    private Testcase testcase;

    private final E2EBuilderModule owner;

    public ActionScriptWatch(final E2EBuilderModule owner) {
        super(owner.getTranslation(TITLE), owner.getTranslation(INTERNAL_TITLE), owner.getTranslation(SUBTITLE), 1);
        this.owner = owner;

        this.testcase = null;

        createGui();
    }

    public void setTestcase(final Testcase testcase) {
        this.testcase = testcase;
    }

    public void setActionScript(final String actionScript) {
        // A null script clears the pane and skips link processing.
        if (actionScript == null)
            scriptPane.setText(null);
        else {
            // Order matters: findLinks records positions in the raw text, resolveLinks turns them
            // into positions in the stripped text, and only then can decorateLinks apply them to
            // the document, which now holds the stripped text.
            final List<Link> links = findLinks(actionScript);
            scriptPane.setText(resolveLinks(actionScript, links));
            getDocument().decorateLinks(links);
        }
    }

    @Override
    protected boolean doOnOk() {
        // The popup is a separate floating frame, so it is hidden explicitly before the dialog
        // closes.
        if (popup.isVisible())
            popup.setVisible(false);
        return(super.doOnOk());
    }

    private void createGui() {
        // Built once and reused for every simple value that is shown as text.
        valueViewer = new TextDialog(this, new TextViewer(owner), owner.getTranslation("text.viewer.title"), 0);

        add(createScriptPanel());

        // The popup's mouse listener is attached to scriptPane, so createScriptPanel must run
        // first.
        createPopup();

        pack();
    }

    private JPanel createScriptPanel() {
        scriptPane = new JEditorPane();
        // The editor kit's default document becomes an ActionScriptWatchDocument; getDocument
        // casts to that type, and it carries the link styling.
        scriptPane.setEditorKit(new StyledEditorKit() {
            @Override
            public Document createDefaultDocument() {
                return new ActionScriptWatchDocument();
            }
        });
        scriptPane.setEditable(false);

        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(scriptPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
        panel.add(createSearchableBar(), BorderLayout.SOUTH);
        return(panel);
    }

    private SearchableBar createSearchableBar() {
        final TextComponentSearchable searchable = new TextComponentSearchable(scriptPane) {
            @Override
            public void installHighlightsRemover() {
                // Pressing the mouse in the pane clears search highlights unless the search bar's
                // highlight-all option is on.
                _component.addMouseListener(
                    new MouseAdapter() {
                        @Override
                        public void mousePressed(MouseEvent e) {
                            if (!((SearchableBar)getSearchableProvider()).isHighlightAll())
                                removeAllHighlights();
                        }
                    }
                );
            }
            @Override
            public void uninstallHighlightsRemover() {}
        };
        final SearchableBar searchableBar = new SearchableBar(searchable, true);
        searchableBar.setVisibleButtons(-2);
        return(searchableBar);
    }

    private void createPopup() {
        popup = new FloatingFrame(this, "", true);
        popup.setBackground(Color.WHITE);
        popup.setOpaque(true);
        popup.setResizable(true);
        popup.setTitleVisible(false);
        popup.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        scriptPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // A click on text without a link attribute hides the popup; a click on a link
                // shows the popup only when resolveLink returns a component.
                final String link = getLink(e.getPoint());
                if (link != null && link.length() > 0) {
                    final JComponent comp = resolveLink(link);
                    if (comp != null)
                        showPopup(e, comp);
                } else
                    popup.setVisible(false);
            }
        });
    }

    private JComponent resolveLink(String link) {
        JComponent result = null;

        // file: links go to OpenLinkEvent listeners and the method returns null, so no popup is
        // shown for them.
        if (link.startsWith("file:")) {
            EventController.fire(new OpenLinkEvent(this, link));
        } else {
            try {
                // The link text is used as an entry name inside the test case's IO file; a null
                // document leaves the result null.
                final org.w3c.dom.Document document = ZipUtilities.getZippedDocumentFromFile(testcase.getIOFile(), link);
                if (document != null) {
                    final Element element = document.getDocumentElement();
                    // The value's kind comes from the xsi:type attribute of the root element's
                    // first child, read in the XML Schema instance namespace.
                    final String type = ((Element)element.getFirstChild()).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");

                    // Non-simple types get an embedded watch pane for the popup; simple types open
                    // a dialog instead and leave the result null.
                    if (!TypeMapper.isSimpleType(TypeMapper.bridgeType2XSD(type)))
                        result = getComplexValuePane((Element) element.getFirstChild());
                    else {
                        final TestcaseWatch watch = new TestcaseWatch(null, -1, (Element)element.getFirstChild());
                        if (watch.isBlob())
                            BlobViewerDialog.getDialog(owner).show((byte[]) watch.getValue());
                        else if (watch.isDateTime())
                            DateViewerDialog.getDialog(owner).show(watch.getValueAsString());
                        else
                            valueViewer.showText(watch.getValueAsString(), watch.isTruncated());
                    }
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                // Read and parse failures are reported in an error dialog, and the method returns
                // null.
                JOptionPane.showMessageDialog(scriptPane, e.toString(), owner.getTranslation(TITLE), JOptionPane.ERROR_MESSAGE);
            }
        }

        return(result);
    }

    private void showPopup(MouseEvent event, JComponent comp) {
        popup.removeAll();
        popup.add(comp);
        popup.pack();

        // Coordinates for popup are relative to the complete screen...
        final Point parentPos = popup.getParent().getLocationOnScreen();

        // ... and not relative to the event's component.
        final Point cursorPos = event.getPoint();
        // Example: a click at (10, 20) in a pane whose on-screen origin is (300, 200) places the
        // popup at (310, 220).
        final Point onScreenPos = event.getComponent().getLocationOnScreen();
        final int x = cursorPos.x + onScreenPos.x;
        final int y = cursorPos.y + onScreenPos.y;

        popup.setLocation(x, y);
        popup.setVisible(true);
    }

    private JComponent getComplexValuePane(final Element element) {
        final TestcaseWatch watch = new TestcaseWatch(null, -1, element);
        // A single WatchPane is kept and given each new watch, so only one complex value is shown
        // at a time.
        if (complexValuePane == null)
            complexValuePane = new WatchPane(owner, this, watch);
        else
            complexValuePane.setWatch(watch);

        return(complexValuePane);
    }

    private String getLink(final Point mousePosition) {
        // viewToModel maps the point to the nearest character offset; that character's attributes
        // hold the link target, or null when it is not part of a link.
        final int pos = scriptPane.viewToModel(mousePosition);
        final AttributeSet attributes = getDocument().getCharacterElement(pos).getAttributes();
        return((String)attributes.getAttribute(ActionScriptWatchDocument.ATTRIBUTE_LINK));
    }

    private ActionScriptWatchDocument getDocument() {
        return((ActionScriptWatchDocument)scriptPane.getDocument());
    }

    @Override
    public Dimension getPreferredSize() {
        return(DEFAULT_SIZE);
    }

    /**
     * Group 1 is the href target, either an id made of SCRIPTIO_ followed by capitals and digits
     * or any file: target; group 2 is the link text, matched non-greedily so that adjacent anchors
     * stay separate.
     */
    private static final Pattern PATTERN = Pattern.compile("<a href=\"(SCRIPTIO_[A-Z]+[0-9]+|file:[^>]*)\">(.*?)</a>");

    private List<Link> findLinks(String script) {
        final List<Link> links = new ArrayList<>();

        Matcher m = PATTERN.matcher(script);

        while (m.find())
            links.add(new Link(m.group(2), m.group(1), m.start(), m.start(2) - m.start()));

        return(links);
    }

    private String resolveLinks(final String script, final List<Link> links) {
        final StringBuilder sb = new StringBuilder(script);

        // offset adds up the characters removed for earlier links, moving each recorded position
        // into the stripped text. Example: in 'x <a href="file:a">ab</a> y' the link starts at 2
        // with a 17-character opening tag; deleting 2..19 and then the closing tag at 4..8 gives
        // 'x ab y', the position stays 2, and offset becomes 21 for the next link.
        int offset = 0;
        for (Link link : links) {
            // Positions are changed in place, so a list must pass through resolveLinks only once.
            link.position -= offset;
            sb.delete(link.position, link.position + link.cutLength);
            sb.delete(link.position + link.length, link.position + link.length + 4); /* 4 == </a> */
            offset += link.cutLength + 4;
        }

        return(sb.toString());
    }

    public static class Link {
        /**
         * Holds the offset in the raw script at first, and the offset in the stripped text after
         * resolveLinks.
         */
        private int position;
        private final int cutLength;
        private final int length;
        private final String data;

        Link(final String name, final String data, final int position, final int cutLength) {
            this.data = data;
            this.position = position;
            this.cutLength = cutLength;
            this.length = name.length();
        }

        public int getPosition() {
            return(position);
        }

        public String getData() {
            return(data);
        }

        public int getLength() {
            return(length);
        }
    }
}
