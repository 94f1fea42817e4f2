package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.dom.DomUtilities;

import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.SyntaxStyle;
import com.jidesoft.editor.SyntaxStyleSchema;
import com.jidesoft.editor.language.LanguageSpecManager;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class for XML code editors.
 */
public abstract class AbstractXmlCodeEditor extends CodeEditor {

    /**
     * System property holding the fully qualified name of the editor class that createEditor
     * loads.
     */
    public static final String XML_CODE_EDITOR_KEY = "ch.e2e.builder.trace.xml.editor";        

    private AbstractXmlCodeInspector codeInspector;

    /**
     * Initializes the code editor without a code inspector.
     */
    public AbstractXmlCodeEditor() {

        // configure with the default XML configuration
        LanguageSpecManager.getInstance().getLanguageSpec("XML").configureCodeEditor(this);

        // Runs after the XML language spec has configured this editor, so the style changes apply
        // to the styles that configuration set up.
        customizeStyles();
    }

    /**
     * Constructor called by the factory method.
     *
     * @param useCodeInspector Whether the code editor should use a code inspector.
     */
    public AbstractXmlCodeEditor(Boolean useCodeInspector) {
       // createEditor looks up this constructor with Boolean.class, so a subclass must declare a
       // Boolean parameter; a primitive boolean parameter does not match. A null argument fails
       // when it is unboxed.
       this();
       // This runs during construction, so createCodeInspector and addCodeInspector are called
       // before the subclass's own fields are initialized. They must not depend on those fields.
       setUseCodeInspector(useCodeInspector);
    }


    /**
     * Creates a new instance of the desired code inspector.
     */
    public abstract AbstractXmlCodeInspector createCodeInspector();

    /**
     * Add an internal code inspector when inspection is active. If the
     * inspector is running already this method will have no effect.
     *
     * @param codeInspector The code inspector.
     */
    protected abstract void addCodeInspector(AbstractXmlCodeInspector codeInspector);

    /**
     * Removes an internal code inspector.
     *
     * @param inspector The code inspector.
     */
    protected abstract void removeCodeInspector(AbstractXmlCodeInspector inspector);


    /**
     * Creates a new instance of the desired code editor.
     *
     * @param useCodeInspector Whether the code editor should use a code inspector.
     */
    public static AbstractXmlCodeEditor createEditor(boolean useCodeInspector) {

        // Any Throwable falls back to the default editor, whose inspector checks that the text is
        // well-formed XML. This covers an unset property, a missing class, a missing Boolean
        // constructor and a class of the wrong type.
        AbstractXmlCodeEditor codeEditor;
        try {
            String classname = System.getProperty(XML_CODE_EDITOR_KEY);
            Class clazz = Class.forName(classname, true, AbstractXmlCodeEditor.class.getClassLoader());
            Constructor constructor = clazz.getConstructor(Boolean.class);
            codeEditor = (AbstractXmlCodeEditor)constructor.newInstance(useCodeInspector);
        }
        catch (Throwable e) {
            // use default XML code editor
            codeEditor = new DefaultXmlCodeEditor();
            codeEditor.setUseCodeInspector(useCodeInspector);
        }

        return codeEditor;
    }

    /**
     * Sets the font size for the editor component.
     *
     * @param size  The new font size.
     */
    public void setFontSize(int size) {
        // The float overload sets the size. deriveFont(int) would change the font style instead.
        setFont(getFont().deriveFont((float)size));
    }


    // -----------------------------------------------------------------------
    //                  XML specific convenience methods
    // -----------------------------------------------------------------------


    /**
     * Parses the contents of the code editor into a DOM tree.
     *
     * @return A DOM document.
     */
    public Document getXmlDocument() throws IOException, SAXException, ParserConfigurationException {
        return DomUtilities.parse(new StringReader(getText()), false, false);
    }


    // -----------------------------------------------------------------------
    //                       code inspector support
    // -----------------------------------------------------------------------


    /**
     * @return  True, if the code-inspector will be used.
     */
    public boolean usesCodeInspector() {
        return codeInspector != null;
    }

    /**
     * Whether an internal code inspector should be used.
     *
     * @param use True, if an internal code inspector should be used to report
     *            code errors.
     */
    public void setUseCodeInspector(boolean use) {

        // createCodeInspector may return null. Then enabling does
        // nothing and usesCodeInspector stays false.
        if (use) {
            if (codeInspector == null) {
                codeInspector = createCodeInspector();
            }

            if (codeInspector != null) {
                setAutoInspecting(true);
                addCodeInspector(codeInspector);
            }
        }
        else if (codeInspector != null) {
            // The inspector is kept after removal. A later enable reuses the same instance
            // together with its registered listeners.
            removeCodeInspector(codeInspector);
        }
    }

    /**
     * Provides access to the internal code inspector. Can be used to set
     * or change the properties of the inspector.
     *
     * @return The internal code inspector or null if inspection is disabled.
     */
    public AbstractXmlCodeInspector getCodeInspector() {
        return codeInspector;
    }

    /**
     * Adds a code inspection listener. May only be used if inspection is active.
     *
     * @param listener A code inspection listener.
     */
    public void addCodeInspectionListener(AbstractXmlCodeInspector.CodeInspectionListener listener) {
        // Fails immediately, because otherwise the listener would be lost with no inspector to
        // hold it.
        if (codeInspector == null) {
            throw new IllegalStateException("Internal code inspector has to be active.");
        }
        codeInspector.addCodeInspectionListener(listener);
    }

    /**
     * Removes a code inspection listener.
     *
     * @param listener A code inspection listener.
     */
    public void removeCodeInspectionListener(AbstractXmlCodeInspector.CodeInspectionListener listener) {
        // Does nothing when no inspector was ever created.
        if (codeInspector != null) {
            codeInspector.removeCodeInspectionListener(listener);
        }
    }

    // -----------------------------------------------------------------------
    //                       private methods
    // -----------------------------------------------------------------------

    /**
     * Sets the default code editor styles.
     */
    private void customizeStyles() {
        SyntaxStyleSchema styles = getStyles();
        SyntaxStyle style = styles.getStyle(6);
        style.setFontStyle(Font.PLAIN);

        style = styles.getStyle(7);
        style.setForeground(Color.BLACK);

        style = styles.getStyle(3);
        style.setForeground(new Color(0xCC6600));

        style = styles.getStyle(4);
        style.setForeground(new Color(0xCC6600));
    }

    /**
     * Default XML code editor. Its inspector parses the text after each change.
     */
    private static class DefaultXmlCodeEditor extends AbstractXmlCodeEditor implements DocumentListener {

        public AbstractXmlCodeInspector createCodeInspector() {
            return new AbstractXmlCodeInspector() {
                protected ErrorHandler createErrorHandler() {
                    return new DefaultHandler();
                }
            };
        }

        protected void addCodeInspector(AbstractXmlCodeInspector codeInspector) {
            getDocument().removeDocumentListener(this);
            getDocument().addDocumentListener(this);
        }

        protected void removeCodeInspector(AbstractXmlCodeInspector inspector) {
            getDocument().removeDocumentListener(this);
        }

        public void insertUpdate(DocumentEvent e) {
            getCodeInspector().inspect(getText());
        }

        public void removeUpdate(DocumentEvent e) {
            getCodeInspector().inspect(getText());
        }

        public void changedUpdate(DocumentEvent e) {
        }
    }
}
