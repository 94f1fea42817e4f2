/*
 * createValue parses the pipe-separated text form that toString writes. preprocess runs the XSLT
 * through a transformer built anew on each call, from either the script file or a class-path
 * resource. A caller sets the log folder, and optionally a serializer, before
 * savePreprocessedDocument; without a log folder saving does nothing.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Runs an XSLT script over a document before it is compared, e.g. to sort elements so that their
 * order does not matter. The script is a user file or one of the predefined scripts in the
 * resource folder <code>ch/e2e/test/preprocessor</code>.
 *
 * <p>The text form is <code>scriptName|enabled|indent[|scriptFile]</code>.</p>
 */
public class TestDocumentPreprocessor {
    /**
     * Lists the predefined script names; getTransformer does not consult this list and loads
     * whatever scriptName is set.
     */
    public static final Collection<String> EXISTING_SCRIPTS = Collections.unmodifiableList(Arrays.asList("DefaultSortScript"));

    private String scriptName;
    private boolean indent;
    /**
     * Starts true, so the two-argument constructor yields an enabled preprocessor.
     */
    private boolean enabled = true;
    private File scriptFile;
    private File logFolder;
    private DocumentSerializer serializer;

    public TestDocumentPreprocessor(String scriptName, boolean indent) {
        this.scriptName = scriptName;
        this.indent = indent;
    }

    /**
     * Reads the text form written by toString.
     */
    public static TestDocumentPreprocessor createValue(String value) {
        // Null or empty text gives null.
        TestDocumentPreprocessor result = null;
        if (value != null && value.length() > 0) {
            // The limit of 4 keeps any further '|' inside the script path. Missing parts default
            // to true: "DefaultSortScript" gives enabled and indented, "DefaultSortScript|false"
            // gives disabled and indented, and "DefaultSortScript|true|false|/x.xsl" gives
            // enabled, not indented, with script file /x.xsl.
            String[] parts = value.split("\\|", 4);
            result = new TestDocumentPreprocessor(parts[0], parts.length < 3 || Boolean.parseBoolean(parts[2]));
            result.setEnabled(parts.length < 2 || Boolean.parseBoolean(parts[1]));
            // An empty fourth part, as in "a|true|true|", leaves the script file unset.
            if (parts.length == 4 && parts[3].length() > 0) {
                result.setScriptFile(new File(parts[3]));
            }
        }
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isIndent() {
        return indent;
    }

    public String getScriptName() {
        return scriptName;
    }

    public File getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(File scriptFile) {
        this.scriptFile = scriptFile;
    }

    public void setLogFolder(File logFolder) {
        this.logFolder = logFolder;
    }

    public File getPreprocessedFile(String name) {
        // A null log folder makes the file relative to the working directory.
        return new File(logFolder, name);
    }

    public void setSerializer(DocumentSerializer serializer) {
        this.serializer = serializer;
    }

    /**
     * Writes the document to the log folder; nothing happens without a log folder.
     */
    public void savePreprocessedDocument(Document document, String name) throws TransformerException, IOException {
        if (logFolder != null) {
            File file = getPreprocessedFile(name);
            if (serializer == null) {
                DomUtilities.serialize(file, document, indent);
            } else {
                serializer.serialize(document, file, indent);
            }
        }
    }

    /**
     * A disabled preprocessor returns the document unchanged. The script file wins over the script
     * name.
     */
    public Document preprocess(Document document) throws TransformerException, TransformerLoadException {
        Document result = document;
        if (enabled) {
            DOMResult output = new DOMResult();
            // The transformer is built on every call, so edits to a script file take effect on the
            // next preprocess.
            getTransformer().transform(new DOMSource(document), output);
            // A DOMResult created without a node receives a new Document from the transformer, and
            // that Document is returned.
            result = (Document) output.getNode();
        }
        return result;
    }

    private Transformer getTransformer() throws TransformerLoadException {
        StreamSource script;
        // The script file takes precedence; the resource path is relative to this class's package,
        // giving ch/e2e/test/preprocessor/<name>.xsl.
        if (scriptFile != null) {
            script = new StreamSource(scriptFile);
        } else {
            InputStream in = TestDocumentPreprocessor.class.getResourceAsStream("preprocessor/" + scriptName + ".xsl");
            if (in == null) {
                throw new TransformerLoadException("Preprocessor script " + scriptName + " not found");
            }
            script = new StreamSource(in);
        }
        try {
            return TransformerFactory.newInstance().newTransformer(script);
        } catch (TransformerConfigurationException e) {
            // The message names the file path when one is set, otherwise the script name.
            throw new TransformerLoadException("Cannot load preprocessor script " + (scriptFile == null ? scriptName : scriptFile.getPath()), e);
        }
    }

    public String toString() {
        // Produces the form createValue reads; the script file part is omitted when unset, and
        // createValue then leaves it null.
        return scriptName + '|' + enabled + '|' + indent + (scriptFile == null ? "" : "|" + scriptFile.getPath());
    }
}
