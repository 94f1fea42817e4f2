/*
 * Hands out XSLT transformers for stylesheets on the class path through one shared instance.
 * getTransformer compiles a stylesheet the first time its id is asked for, caches the compiled
 * Templates in a map, and makes a fresh Transformer from it on every call, since a Transformer is
 * not meant to be shared across threads while Templates is. The cache and the JAXP factory are
 * touched only inside the synchronized getTemplates.
 */
package ch.e2e.builder.compiler.tools;

import ch.e2e.transformer.TransformerLoadException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

/**
 * Gives transformers for the compiler's stylesheets. A stylesheet id such as "model.xml2Txt" names
 * the class-path resource ch/e2e/builder/compiler/xslt/model.xml2Txt.xsl; each stylesheet is
 * compiled once and every call gets a new transformer of it.
 */
public class TransformerFactory {

    private static final String STYLESHEET_PATH = "ch/e2e/builder/compiler/xslt/";
    private static final String STYLESHEET_EXTENSION = ".xsl";

    private static final TransformerFactory instance = new TransformerFactory();

    private final javax.xml.transform.TransformerFactory factory = javax.xml.transform.TransformerFactory.newInstance();
    private final Map<String, Templates> templates = new HashMap<>();

    public static TransformerFactory getInstance() {
        return instance;
    }

    public Transformer getTransformer(String id) throws TransformerLoadException {
        try {
            return getTemplates(id).newTransformer();
        } catch (TransformerConfigurationException e) {
            throw new TransformerLoadException("Cannot create a transformer for stylesheet " + id, e);
        }
    }

    private synchronized Templates getTemplates(String id) throws TransformerLoadException {
        Templates result = templates.get(id);
        if (result == null) {
            // For id "model.xml2Txt" this looks up
            // "ch/e2e/builder/compiler/xslt/model.xml2Txt.xsl", a class-loader path with no
            // leading slash.
            URL resource = TransformerFactory.class.getClassLoader().getResource(STYLESHEET_PATH + id + STYLESHEET_EXTENSION);
            if (resource == null) {
                throw new TransformerLoadException("Stylesheet not found: " + id);
            }
            try {
                // The system id lets the stylesheet include and import its neighbours.
                result = factory.newTemplates(new StreamSource(resource.toExternalForm()));
            } catch (TransformerConfigurationException e) {
                throw new TransformerLoadException("Cannot compile stylesheet " + id, e);
            }
            // Only a compiled stylesheet is cached; a missing or broken one throws and is tried
            // again on the next call.
            templates.put(id, result);
        }
        return result;
    }
}
