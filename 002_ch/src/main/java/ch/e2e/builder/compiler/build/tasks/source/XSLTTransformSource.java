package ch.e2e.builder.compiler.build.tasks.source;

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
     * The node of a DOM source, or the document read from any other source.
     */
    static Node getNode(javax.xml.transform.Source source) throws TransformerException {

        if (source instanceof DOMSource) {
            return ((DOMSource) source).getNode();
        }

        DOMResult result = new DOMResult();
        TransformerFactory.newInstance().newTransformer().transform(source, result);
        return result.getNode();
    }
}
