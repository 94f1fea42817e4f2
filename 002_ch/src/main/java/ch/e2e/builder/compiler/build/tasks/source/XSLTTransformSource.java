package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.document.JsonDocument;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Node;

/**
 * A source that can be the input of a stylesheet.
 */
public interface XSLTTransformSource extends Source {

    javax.xml.transform.Source getXSLTTransformSource();

    /**
     * The node of a DOM source, or the document read from any other source; a source that cannot
     * be read is thrown as {@link IllegalStateException}.
     */
    static Node getNode(javax.xml.transform.Source source) {

        if (source instanceof DOMSource) {
            return ((DOMSource) source).getNode();
        }

        DOMResult result = new DOMResult();
        try {
            TransformerFactory.newInstance().newTransformer().transform(source, result);
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
        return result.getNode();
    }

    /**
     * The document of the source read as the given document class.
     */
    static <T extends JsonDocument> T getJsonDocument(XSLTTransformSource source, Class<T> type) {
        try {
            return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(getNode(source.getXSLTTransformSource()), type).getValue();
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }
}
