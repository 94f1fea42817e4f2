/*
 * Builds an XML file by copying selected parts of one source model into a new document.
 * executeTask fetches the source named by getSourcePath, which must itself be an
 * XSLTTransformSource. It evaluates each XPath from getPartsToExtractXpath against that source's
 * root element and deep-copies every match under an optional root element. The result is written
 * into the work folder under the task id. getXSLTTransformSource parses the destination file back
 * into a DOM source for later transformations.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.dom.DomUtilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XmlPartsExtractionTask extends CacheAbleTask implements XSLTTransformSource {



    public XmlPartsExtractionTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xml;
    }

    @Override
    protected Set<String> getSourceSet() {
        // The single source path is the only declared input of this task.
        Set<String> result = new HashSet<>();
        result.add(getSourcePath());
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // If the source is not an XSLTTransformSource, this cast throws; the catch below
            // reports that to the error handler instead of rethrowing.
            XSLTTransformSource source = (XSLTTransformSource) getSource(getSourcePath());
            Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());
            Element model;
            // The source may yield a whole Document or a single Element; either way the XPaths run
            // relative to an element.
            if (node instanceof Document) {
                model = ((Document) node).getDocumentElement();
            }
            else {
                model = (Element) node;
            }


            Document newDocument = DomUtilities.newDocument();

            // When getRootElementName returns null, parts go straight under the Document, which
            // DOM allows only one element child, so the XPaths should then match a single element
            // in total.
            Node rootNode = newDocument;
            if (getRootElementName() != null) {
                rootNode = newDocument.createElement(getRootElementName());
                newDocument.appendChild(rootNode);
            }

            Map<String, String> namespaces = getNamespaces();
            // Parts are grouped by XPath, in the iteration order of the returned set.
            for (String partXpath : getPartsToExtractXpath()) {
                for (Node partNote : DomUtilities.selectNodes(model, partXpath, namespaces)) {
                    // Deep import copies the node and its subtree into newDocument; appending the
                    // foreign node directly would be rejected by DOM because it belongs to another
                    // document.
                    Node importedNode = newDocument.importNode(partNote, true);

                    rootNode.appendChild(importedNode);
                }
            }

            // The path is the work folder joined with the task id, so an id "a/b.xml" is written
            // to <work>/a/b.xml once its parent folders exist.
            Path filePath = Paths.get(getSourceManager().getWorkFolder().getPath(), getId());
            Files.createDirectories(filePath.getParent());

            DomUtilities.serialize(filePath.toFile(), newDocument, true);
        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }

    protected abstract String getSourcePath();

    protected abstract Set<String> getPartsToExtractXpath();

    /**
     * Null means no wrapper element is created.
     */
    protected String getRootElementName() {
        return null;
    }

    /**
     * Maps the prefix xuml so part XPaths can write "xuml:" names; an override replaces the whole
     * map.
     */
    protected Map<String, String> getNamespaces() {
        Map<String, String> namespaces = new HashMap<>();
        namespaces.put("xuml", "http://elrorio-group.com/xuml");
        return namespaces;
    }

    @Override
    public Source getXSLTTransformSource() {
        try {
            // Returns null when the destination file cannot be parsed, for example before it has
            // been written.
            return new DOMSource(DomUtilities.parse(getDestinationFile(), false, false));
        } catch (Exception e) {
            return null;
        }
    }
}
