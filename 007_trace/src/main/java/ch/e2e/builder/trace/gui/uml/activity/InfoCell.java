/*
 * Fixed header box of a diagram that shows a title plus details about a test case's last run.
 * Attributes are set first: they place the box at (10,10) with size 765x75 and make it
 * unselectable, unmovable, unsizeable and unconnectable. When the user object is a Testcase,
 * initialize reads the system.info file in its trace folder to fill in location, date, trace level
 * and server version. Any other non-null user object becomes the info text via toString.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.util.DateTimeUtil;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.UmlLineBorder;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.dom.DomUtilities;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.time.Instant;

import javax.xml.parsers.ParserConfigurationException;

import org.jgraph.graph.DefaultGraphCell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class InfoCell extends DefaultGraphCell {

    private final String title;
    private String info = "";
    /**
     * Stays null when the cell was not built from a Testcase, or when the date text is missing or
     * empty.
     */
    private Instant date;
    private String location = "";
    private String traceLevel = "";
    private String serverVersion = "";

    public InfoCell(final Object userObject, final String title) {
        super(userObject);
        this.title = title;
        initializeAttributes();

        if (userObject instanceof Testcase) {
            initialize((Testcase) userObject);
        } else if (userObject != null) {
            info = userObject.toString();
        }
    }

    public String getInfo() {
        return info;
    }

    public Instant getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
    
    public String getLocation() {
        return location;
    }
    
    public String getServerVersion() {
        return serverVersion;
    }
    
    public String getTraceLevel() {
        return traceLevel;
    }

    /**
     * Bottom edge of the stored bounds; with the bounds set in initializeAttributes this is
     * 10+75=85.
     */
    public double getMaxY() {
        return UmlGraphConstants.getBounds(attributes).getMaxY();
    }

    @Override
    public String toString() {
        return title;
    }

    private void initialize(final Testcase testcase) {

        // A parse or I/O failure or a missing element keeps the values assigned so far and leaves
        // the rest at their defaults.
        try {
            Document infoDocument = DomUtilities.parse(new File(testcase.getTraceFolder(), "system.info"), false, false);

            Element info = infoDocument.getDocumentElement();
            
            Element lastRun = (Element) info.getElementsByTagName("lastRun").item(0);
            // getElementsByTagName searches all descendants, so the first location element
            // anywhere under lastRun is used.
            location = lastRun.getElementsByTagName("location").item(0).getTextContent();
            
            String dateString = lastRun.getElementsByTagName("date").item(0).getTextContent();
            // A missing or empty date text leaves date unset instead of being handed to the
            // parser.
            if (dateString != null && !dateString.isEmpty()) {
                date = DateTimeUtil.toOffsetDateTime(dateString).toInstant();
            }

            // These testcase types carry no trace level
            if (testcase.getType() == 24 || testcase.getType() == 40) {
                traceLevel = "-";
            } else {
                // Tracelevel
                Element trace = (Element) lastRun.getElementsByTagName("Trace").item(0);
    
                traceLevel = trace.getElementsByTagName("tracelevel").item(0).getTextContent();
    
                // A reported level of Moderate is shown as Truncated; any other level is kept as
                // written.
                if (traceLevel.equals("Moderate")) {
                    traceLevel = "Truncated";
                }
            }

            // Version
            serverVersion = info.getElementsByTagName("version").item(0).getTextContent();

        } catch (ParserConfigurationException | SAXException | IOException | NullPointerException e) { }
    }

    private void initializeAttributes() {
        UmlGraphConstants.setOpaque(attributes, true);
        UmlGraphConstants.setConnectable(attributes, false);
        UmlGraphConstants.setSelectable(attributes, false);
        UmlGraphConstants.setSizeable(attributes, false);
        UmlGraphConstants.setMoveable(attributes, false);

        // Bounds are absolute coordinates, which place the box 10 pixels from the top-left corner;
        // getMaxY reads its result from these bounds.
        UmlGraphConstants.setBounds(getAttributes(), new Rectangle2D.Double(10, 10, 765, 75));
        UmlGraphConstants.setBorder(getAttributes(), new UmlLineBorder(Color.BLACK, 10));
        UmlGraphConstants.setBorderColor(getAttributes(), Color.BLACK);
    }
}
