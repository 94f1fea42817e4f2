/*
 * Picks one node out of another XSLT-readable source and writes it, with its descendants, as a
 * standalone XML document. That document is then offered to further transforms through
 * getXSLTTransformSource. The source path joins the source set, so that document is built before
 * the split runs.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.dom.DomUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes the part of a source document that an XPath expression selects (prefix xuml). The first
 * selected node becomes the destination document.
 */
public abstract class SplitXmlDocumentUsingXpathTask extends CacheAbleTask implements XSLTTransformSource
{
    public SplitXmlDocumentUsingXpathTask(SourceManager sourceManager, String id)
    {
        super(sourceManager, id);
    }

    protected abstract String getSourcePath();

    protected abstract String getSplitXpathExpression();

    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result = super.getSourceSet();
        result.add(getSourcePath());
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException
    {
        try
        {
            // The source must implement XSLTTransformSource, otherwise the cast fails and is
            // recorded as an error.
            XSLTTransformSource source = (XSLTTransformSource) getSource(getSourcePath());
            Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());

            Map<String, String> namespaces = new HashMap<>();
            // Binding the prefix lets getSplitXpathExpression name elements of that namespace as
            // xuml:name.
            namespaces.put("xuml", "http://elrorio-group.com/xuml");
            List<Node> parts = DomUtilities.selectNodes(node, getSplitXpathExpression(), namespaces);
            // No match raises a BuildException, which is caught below and recorded like any other
            // failure, with no destination written.
            if(parts.isEmpty())
            {
                throw new BuildException("Nothing in " + getSourcePath() + " matches " + getSplitXpathExpression());
            }

            Document document = DomUtilities.newDocument();
            // A node cannot belong to two documents, so it is deep-imported. Only the first node
            // of the returned list is written; further matches are dropped.
            document.appendChild(document.importNode(parts.get(0), true));
            getDestinationFile().getAbsoluteFile().getParentFile().mkdirs();
            DomUtilities.serialize(getDestinationFile(), document, true);
        }catch(Exception e)
        {
            getErrorHandler().error(e);
        }
    }

    @Override
    public javax.xml.transform.Source getXSLTTransformSource()
    {
        // This reads the written file, so it is only meaningful after the task has run.
        return new javax.xml.transform.stream.StreamSource(getDestinationFile());
    }
}
