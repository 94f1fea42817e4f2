package ch.e2e.builder.trace.gui.testcase;

import java.io.IOException;
import java.io.StringReader;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This base class is used to implement internal code inspectors. A code
 * inspector is responsible for checking the contents of the currently
 * used code editor for syntax and other errors. On every check it can
 * notify registered code inspection listeners.
 */
public abstract class AbstractXmlCodeInspector {

    /**
     * Holds the listeners and the one SAX reader used for every inspection.
     */
    private final EventListenerList listeners = new EventListenerList();
    private final XMLReader xmlReader;
    private boolean inpectionSuccessful = true;

    /**
     * Creates a new code-inspector.
     */
    public AbstractXmlCodeInspector() {
        try {
            // A SAXException while creating the reader or setting its handler becomes an
            // IllegalStateException. Construction then fails instead of leaving the final reader
            // unset.
            xmlReader = XMLReaderFactory.createXMLReader();
            // createErrorHandler is called from this constructor, before subclass fields are
            // initialized, so it must not rely on them.
            xmlReader.setErrorHandler(createErrorHandler());
            // external entities are not resolved while inspecting
            disableFeature("http://xml.org/sax/features/external-general-entities");
            disableFeature("http://xml.org/sax/features/external-parameter-entities");
        }
        catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Switches off a reader feature if the reader supports it.
     *
     * @param feature Feature URI.
     */
    private void disableFeature(String feature) {
        // A reader that rejects the feature keeps its own default, and construction still
        // succeeds.
        try {
            xmlReader.setFeature(feature, false);
        }
        catch (SAXException e) {
            // feature not supported by this reader
        }
    }

    /**
     * Creates a new error handler for the code inspector.
     *
     * @return A new error handler.
     */
    protected abstract ErrorHandler createErrorHandler();

    /**
     * Adds a code inspection listener.
     *
     * @param listener Code inspection listener.
     */
    public void addCodeInspectionListener(CodeInspectionListener listener) {
        // EventListenerList does not reject duplicates. A listener added twice is notified twice,
        // and each remove takes off one registration.
        listeners.add(CodeInspectionListener.class, listener);
    }

    /**
     * Removes a code inspection listener.
     *
     * @param listener Code inspection listener.
     */
    public void removeCodeInspectionListener(CodeInspectionListener listener) {
        listeners.remove(CodeInspectionListener.class, listener);
    }

    /**
     * Every call uses the same reader and error handler. A SAX reader must not be reentered, so
     * calls must not overlap.
     */
    protected void parse(InputSource in) throws IOException, SAXException {
        xmlReader.parse(in);
    }

    /**
     * Parses the text and tells the listeners whether it is well-formed.
     *
     * @param text The text of the code editor.
     */
    protected void inspect(String text) {
        try {
            parse(new InputSource(new StringReader(text)));
            inpectionSuccessful = true;
        }
        catch (IOException | SAXException e) {
            inpectionSuccessful = false;
        }
        fireInspectionStatusChanged();
    }

    /**
     * Iterates all registered observers and informs them about the
     * inspection status change.
     */
    private void fireInspectionStatusChanged() {
        // The event is created only when at least one listener exists. All listeners then receive
        // the same instance.
        CodeInspectionEvent event = null;
        for (CodeInspectionListener listener : listeners.getListeners(CodeInspectionListener.class)) {
            if (event == null) {
                event = new CodeInspectionEvent(this, inpectionSuccessful);
            }
            listener.inspectionStatusChanged(event);
        }
    }

    /**
     * Code inspection event.
     */
    public static class CodeInspectionEvent extends EventObject {

        private final boolean inspectionSuccessful;

        /**
         * Event constructor.
         *
         * @param source Source of the event.
         * @param inspectionSuccessful True, if inspection was successful.
         */
        public CodeInspectionEvent(AbstractXmlCodeInspector source, boolean inspectionSuccessful) {
           super(source);
           this.inspectionSuccessful = inspectionSuccessful;
        }

        /**
         * Whether inspection was successful. If not the source text contains
         * illegal structures that needs to be fixed.
         *
         * @return True, if inspection was successful.
         */
        public boolean isInspectionSuccessful() {
            return inspectionSuccessful;
        }
    }

    /**
     * Listener for code inspection.
     */
    public interface CodeInspectionListener extends EventListener {
        /**
         * Indicates an inspection status change caused by errors or warnings.
         *
         * @param event      Code inspection event.
         */
        public void inspectionStatusChanged(CodeInspectionEvent event);
    }
}
