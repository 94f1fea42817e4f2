package ch.e2e.ant;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.xpath.XPathConstants;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Searches within a provided XML file for an attribute value by using XPath
 * querying and replaces the attribute of this node with new values or replaces
 * an existing value with new portions.
 * <p>
 * 
 * <h1>Provided attributes:</h1>
 * <ul>
 * <li><b>document</b><br>
 * The document to run the query on.</li>
 * <li><b>xpath</b><br>
 * The XPath to use for the node fetching. The XPath is evaluated on the
 * document element.</li>
 * <li><b>failOnError</b><br>
 * Specifies whether exceptions should make the task fail (<code>true</code>,
 * default) or whether exceptions result in additional exception traces shown in
 * the log (<code>false</code>).</li>
 * </ul>
 * <p>
 * 
 * <h1>Nested objects:</h1>
 * <ul>
 * <li>One or more nested <code>&lt;attribute&gt;</code> tags which specifies
 * which attribute to search for. <i>Inner attributes:</i>
 * <ul>
 * <li><b>name</b><br>
 * The name of the xml attribute which should be replaced. If the node does not
 * contain this attribute, nothing is set.</li>
 * <li><b>value</b><br>
 * The new value to replace for the attribute. If it is set, the attribute's
 * existing value is overwritten completely. If omitted the existing value is
 * searched and replaced by all provided <code>Replace</code> tags (see below).</li>
 * <li>Zero or more nested <code>&lt;replace&gt;</code> tags which specify
 * which part of the existing value should be replaced. They are ignored when
 * the attribute <code>value</code> is set.
 * <i>Inner attributes:</i>
 * <ul>
 * <li><b>value</b><br>
 * The existing string to be replaced with another value. It it not found
 * nothing is modified - otherwise this definition is replaced by the new value.
 * No regular expression is possible; only exact matches are valid.</li>
 * <li><b>replaceWith</b><br>
 * The String the existing value is substituted with.</li>
 * </ul>
 * </li>
 * </ul>
 * </li>
 * </ul>
 * <p>
 * 
 * <h1>Workflow:</h1>
 * <ol>
 * <li>Loads the provided <code>document</code></li>
 * <li>Finds multiple elements described by the <code>xpath</code> attribute.</li>
 * <li>For every element found, each nested attribute present on the element is
 * either overwritten with its value or modified by its replace definitions.
 * The document is then written back.</li>
 * </ol>
 * <p>
 * 
 * All arguments may contain variables which are evaluated at runtime of this
 * task.
 * 
 */
public class XPathReplaceTask extends Task
{

    private String xpath;
    private File document;
    /**
     * The configured definitions are never modified while replacing, so they apply identically to
     * every matched element.
     */
    private ArrayList<Attribute> attributes = new ArrayList<Attribute>();
    private boolean failOnError = true;

    /**
     * Executes the task. Loads the provided document and replaces all
     * configured attributes.
     * 
     * @throws BuildException when not every mandatory attribute is set or,
     *             if failOnError is set, the document cannot be processed.
     */
    public void execute() throws BuildException
    {
        if (xpath == null)
        {
            throw new BuildException(
                "The attribute 'xpath' must be specified.");
        }
        if (document == null)
        {
            throw new BuildException(
                "The attribute 'document' must be specified.");
        }

        try
        {
            Document doc = DomUtilities.parse(new FileReader(document), false,
                false, false);

            // Evaluated relative to the document element; every matched node is a candidate.
            NodeList result = (NodeList)DomUtilities.evaluate(doc
                .getDocumentElement(), xpath, XPathConstants.NODESET);

            // The file is only rewritten when the expression matched something, but then always,
            // even without attribute definitions or actual changes.
            if (result.getLength() > 0)
            {
                if (attributes.size() > 0)
                {
                    replaceAttributes(result);
                }

                // Overwrites the source document in place.
                DomUtilities.serialize(document, doc, true);
            }
        }
        catch (Exception e)
        {
            // With failOnError false the trace is printed and the build continues; if the error
            // occurred before serializing, the file stays as it was.
            if (failOnError)
            {
                throw new BuildException(e);
            }
            else
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Specifies whether exceptions should make the task fail
     * (<code>true</code>, default) or whether exceptions result in additional
     * exception traces shown in the log (<code>false</code>).
     * 
     * @param failOnError (default true)
     */
    public void setFailOnError(boolean failOnError)
    {
        this.failOnError = failOnError;
    }

    private void replaceAttributes(NodeList result)
    {
        int length = result.getLength();

        for (int i = 0; i < length; i++)
        {
            Node node = result.item(i);
            // Non-element matches such as text or attribute nodes are skipped.
            if (node instanceof Element)
            {
                Element element = (Element)node;

                Iterator<Attribute> iter = attributes.iterator();
                while (iter.hasNext())
                {
                    Attribute attribute = iter.next();
                    // Works on a copy: writing the result into the shared definition would make
                    // every later element be overwritten with the first element's result.
                    Attribute newAttribute = new Attribute();
                    newAttribute.name = attribute.name;
                    newAttribute.value = attribute.value;

                    // Attributes absent from the element are never added.
                    if (element.hasAttribute(attribute.name))
                    {
                        String value = element.getAttribute(attribute.name);
                        // A null value selects the replace definitions; a set value overwrites the
                        // attribute and its replace tags are ignored.
                        if (attribute.value == null)
                        {
                            Iterator<Replace> replaceDefs = attribute.replaceDefinitions
                                .iterator();
                            while (replaceDefs.hasNext())
                            {
                                Replace replace = replaceDefs.next();
                                // Literal replacement of all occurrences, applied in declaration
                                // order on the previous result; e.g. "a-b" with a->b then b->c
                                // gives "c-c". Without replace tags the value is written back
                                // unchanged.
                                value = value.replace(replace.value,
                                    replace.replaceWith);
                            }

                            newAttribute.value = value;
                        }

                        element.setAttribute(newAttribute.name,
                            newAttribute.value);
                    }
                }
            }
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
     * Sets the document to modify.
     * 
     * @param document
     */
    public void setDocument(File document)
    {
        this.document = document;
    }

    /**
     * References a new attribute to search for.
     * <p>
     * 
     * The attribute must be set with its name (and optionally the value to set)
     * part.
     * 
     * @param attribute the attribute definition to add
     */
    public void addAttribute(Attribute attribute)
    {
        attributes.add(attribute);
    }

    /**
     * Inner class for all attributes to be replaced.
     * <p>
     * 
     */
    public static class Attribute
    {

        private String name;
        private String value;
        /**
         * Only used when value is null.
         */
        private ArrayList<Replace> replaceDefinitions = new ArrayList<Replace>();

        /**
         * Specifies the name of the attribute to be replaced its value.
         * 
         * @param name the name of the xml attribute
         */
        public void setName(String name)
        {
            this.name = name;
        }

        /**
         * Specifies the value to overwrite the attribute's value.
         * <p>
         * 
         * The attribute should only be set when the value is to be overwritten
         * completely.
         * 
         * @param value the new value for the attribute
         */
        public void setValue(String value)
        {
            this.value = value;
        }

        public void addReplace(Replace replace)
        {
            replaceDefinitions.add(replace);
        }
    }

    /**
     * Facility class containing the information necessary for a replace call.
     * <p>
     * 
     */
    public static class Replace
    {

        private String value;
        private String replaceWith;

        /**
         * Existing String. Has to be found to be replaced.
         * 
         * @param value
         */
        public void setValue(String value)
        {
            this.value = value;
        }

        /**
         * The String the existing value is substituted with.
         * 
         * @param replaceWith
         */
        public void setReplaceWith(String replaceWith)
        {
            this.replaceWith = replaceWith;
        }
    }

}
