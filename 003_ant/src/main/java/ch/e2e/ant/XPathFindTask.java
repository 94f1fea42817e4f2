package ch.e2e.ant;

import ch.e2e.dom.DomUtilities;

import java.io.File;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Searches within a provided XML file for an attribute value by using XPath
 * querying.
 * <p>
 * 
 * <h1>Provided attributes:</h1>
 * <ul>
 * <li><b>document</b><br>
 * The document to run the query on.</li>
 * <li><b>xpath</b><br>
 * The XPath to use for the node fetching. The XPath is evaluated on the
 * document element.</li>
 * <li><b>attribute</b><br>
 * The name of the attribute to search for. If this attribute is not set, the
 * value of the first child node of the found node is used.</li>
 * <li><b>property</b><br>
 * The name of the variable to be set with the value found. If this variable
 * already exists it is set with the new value. This attribute is mandatory.
 * </li>
 * </ul>
 * <p>
 * 
 * <h1>Nested properties:</h1>not available
 * <p>
 * 
 * <h1>Workflow:</h1>
 * <ol>
 * <li>Loads the provided <code>document</code></li>
 * <li>Finds the node described by the <code>xpath</code> attribute.</li>
 * <li>When the node is found, its value is inserted into the property.</li>
 * </ol>
 * <p>
 * 
 * All arguments may contain variables which are evaluated at runtime of this
 * task.
 * 
 */
public class XPathFindTask extends Task
{

    private String xpath;
    private String attribute;
    private String property;
    private File document;

    /**
     * Executes the task. Loads the provided document and sets the property
     * with the value found.
     * 
     * @throws BuildException when not every mandatory attribute is set or the
     *             document cannot be processed.
     */
    public void execute() throws BuildException
    {
        if (xpath == null)
        {
            throw new BuildException(
                "The attribute 'xpath' must be specified.");
        }
        if (property == null)
        {
            throw new BuildException(
                "The attribute 'property' must be specified.");
        }
        if (document == null)
        {
            throw new BuildException(
                "The attribute 'document' must be specified.");
        }

        try
        {
            Document doc = DomUtilities.parse(document, false, false);

            XPath xp = XPathFactory.newInstance().newXPath();

            // Relative expressions start at the document element; with NODE only the first match
            // in document order is used. No match leaves the property untouched.
            Node node = (Node)xp.evaluate(xpath, doc.getDocumentElement(),
                XPathConstants.NODE);

            if (node != null)
            {
                String value = null;

                if (attribute == null)
                {
                    // Without attribute the value of the first child is used, e.g. "x" for
                    // <a>x</a>. A node without children leaves value null so nothing is set.
                    if (node.getFirstChild() != null)
                    {
                        value = node.getFirstChild().getNodeValue();
                    }
                }
                else if (node instanceof Element)
                {
                    // An attribute requested on a non-element node, or one the element lacks,
                    // leaves value null so nothing is set.
                    if (((Element)node).hasAttribute(attribute))
                    {
                        value = ((Element)node).getAttribute(attribute);
                    }
                }

                if (value != null)
                {
                    // setNewProperty does not overwrite an existing property, so an existing one
                    // is updated with setProperty instead.
                    if (getProject().getProperty(property) == null)
                    {
                        getProject().setNewProperty(property, value);
                    }
                    else
                    {
                        getProject().setProperty(property, value);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Parse and XPath errors fail the build.
            throw new BuildException(e);
        }
    }

    /**
     * Set the xpath attribute.
     * 
     * @param xpath
     */
    public void setXpath(String xpath)
    {
        this.xpath = xpath;
    }

    /**
     * Sets the document to query.
     * 
     * @param document
     */
    public void setDocument(File document)
    {
        this.document = document;
    }

    /**
     * Sets the name of the attribute to read.
     * 
     * @param attribute
     */
    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    /**
     * Sets the property to be set.
     * 
     * @param property
     */
    public void setProperty(String property)
    {
        this.property = property;
    }
}
