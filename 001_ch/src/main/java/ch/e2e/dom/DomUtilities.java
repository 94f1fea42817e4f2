/*
 * Wraps JAXP and Xerces for DOM work with no state shared between calls. Every parse overload ends
 * in newDocumentBuilder, which makes a fresh Xerces factory each time. Every serialize overload
 * ends in transform, which runs an identity Transformer. When indenting, transform first strips
 * whitespace-only text from a deep copy. The XPath helpers share evaluate, which binds an optional
 * prefix map. Small element helpers create children and read text and boolean attributes.
 */
package ch.e2e.dom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers to parse, serialise, create and query DOM documents.
 */
public class DomUtilities
  {
    /**
     * JAXP attribute name that picks the schema language a validating factory checks against.
     */
    private static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    /**
     * Only static members, so no instances are made.
     */
    private DomUtilities()
      {
      }

    /**
     * Parses namespace aware. A missing file throws FileNotFoundException.
     */
    public static Document parse(File file, boolean validate, boolean schemaValidation)
        throws ParserConfigurationException, SAXException, IOException
      {
        // The three-argument overloads all parse namespace aware; pass false through the
        // four-argument form for prefix-blind parsing.
        return parse(file, validate, schemaValidation, true);
      }

    public static Document parse(InputStream in, boolean validate, boolean schemaValidation)
        throws ParserConfigurationException, SAXException, IOException
      {
        return parse(in, validate, schemaValidation, true);
      }

    public static Document parse(Reader reader, boolean validate, boolean schemaValidation)
        throws ParserConfigurationException, SAXException, IOException
      {
        return parse(reader, validate, schemaValidation, true);
      }

    public static Document parse(File file, boolean validate, boolean schemaValidation, boolean namespaceAware)
        throws ParserConfigurationException, SAXException, IOException
      {
        // With validate set and schemaValidation clear, JAXP validates against the document's DTD.
        return newDocumentBuilder(validate, schemaValidation, namespaceAware).parse(file);
      }

    public static Document parse(InputStream in, boolean validate, boolean schemaValidation, boolean namespaceAware)
        throws ParserConfigurationException, SAXException, IOException
      {
        return newDocumentBuilder(validate, schemaValidation, namespaceAware).parse(in);
      }

    public static Document parse(Reader reader, boolean validate, boolean schemaValidation, boolean namespaceAware)
        throws ParserConfigurationException, SAXException, IOException
      {
        // The Reader already yields characters, so the encoding declaration of the XML is not used
        // for decoding.
        return newDocumentBuilder(validate, schemaValidation, namespaceAware).parse(new InputSource(reader));
      }

    public static void serialize(File file, Node node, boolean indent) throws IOException, TransformerException
      {
        // Creates or truncates the file; the stream is closed by the overload below, also when the
        // transform fails.
        serialize(new FileOutputStream(file), node, indent);
      }

    /**
     * The stream is closed afterwards.
     */
    public static void serialize(OutputStream out, Node node, boolean indent) throws IOException, TransformerException
      {
        serialize(out, node, indent, true);
      }

    /**
     * close is false for a stream that takes more data afterwards, such as a zip stream.
     */
    public static void serialize(OutputStream out, Node node, boolean indent, boolean close)
        throws IOException, TransformerException
      {
        try
          {
            // The finally block closes the stream even when the transform throws, as long as close
            // is set.
            transform(node, new StreamResult(out), indent);
          }
        finally
          {
            if (close)
              {
                out.close();
              }
          }
      }

    /**
     * The writer stays open.
     */
    public static void serialize(Writer out, Node node, boolean indent) throws IOException, TransformerException
      {
        transform(node, new StreamResult(out), indent);
        // Flushes so a buffered writer holds all output, but it is not closed, so the caller can
        // keep writing.
        out.flush();
      }

    /**
     * The indented text of the document.
     */
    public static String asString(Document document) throws IOException, TransformerException
      {
        StringWriter writer = new StringWriter();
        // Always indented, and because transform indents a copy, the document passed in is left
        // unchanged.
        serialize(writer, document, true);
        return writer.toString();
      }

    /**
     * A builder without validation always exists, so the configuration error is not declared.
     */
    public static Document newDocument()
      {
        try
          {
            // Non-validating and namespace aware; a configuration error is turned into an
            // unchecked exception below.
            return newDocumentBuilder(false, false, true).newDocument();
          }
        catch (ParserConfigurationException ex)
          {
            throw new IllegalStateException(ex);
          }
      }

    public static Document newDocument(String rootName)
      {
        Document document = newDocument();
        // createElement gives a root without namespace; use the two-argument form for a namespaced
        // root.
        document.appendChild(document.createElement(rootName));
        return document;
      }

    public static Document newDocument(String namespaceUri, String qualifiedRootName)
      {
        Document document = newDocument();
        // The qualified name may carry a prefix, e.g. "p:root" with its URI, which becomes the
        // root's namespace.
        document.appendChild(document.createElementNS(namespaceUri, qualifiedRootName));
        return document;
      }

    public static Object evaluate(Node context, String xpath, QName returnType) throws XPathExpressionException
      {
        // No namespace context is set, so the xpath should use only unprefixed names.
        return evaluate(context, xpath, null, returnType);
      }

    /**
     * namespaces maps the prefixes used in xpath to their URIs.
     */
    public static Object evaluate(Node context, String xpath, final Map<String, String> namespaces, QName returnType)
        throws XPathExpressionException
      {
        XPath path = XPathFactory.newInstance().newXPath();
        if (namespaces != null)
          {
            // Only prefix-to-URI lookup is supported; the reverse lookups below return null.
            path.setNamespaceContext(new NamespaceContext()
              {
                public String getNamespaceURI(String prefix)
                  {
                    String uri = namespaces.get(prefix);
                    // An unbound prefix maps to the empty namespace, as NamespaceContext requires
                    // instead of null. E.g. with {"p": "urn:x"}, "/p:a" matches a in urn:x, while
                    // "/q:a" matches only an a without namespace.
                    return uri == null ? XMLConstants.NULL_NS_URI : uri;
                  }

                public String getPrefix(String namespaceURI)
                  {
                    return null;
                  }

                public Iterator<String> getPrefixes(String namespaceURI)
                  {
                    return null;
                  }
              });
          }
        // returnType fixes the result class: NODESET gives a NodeList, NODE a Node, STRING a
        // String, NUMBER a Double, BOOLEAN a Boolean.
        return path.evaluate(xpath, context, returnType);
      }

    /**
     * The matching nodes in a list the caller may change.
     */
    public static List<Node> selectNodes(Node context, String xpath, Map<String, String> namespaces)
        throws XPathExpressionException
      {
        // The cast holds because NODESET was requested.
        NodeList nodes = (NodeList) evaluate(context, xpath, namespaces, XPathConstants.NODESET);
        // Copied into an ArrayList so the caller may edit it; no match gives an empty list.
        List<Node> result = new ArrayList<Node>();
        for (int i = 0; i < nodes.getLength(); i++)
          {
            result.add(nodes.item(i));
          }
        return result;
      }

    /**
     * The first matching node, or null.
     */
    public static Node selectNode(Node context, String xpath) throws XPathExpressionException
      {
        // NODE yields the first match in document order; no namespace map is passed.
        return (Node) evaluate(context, xpath, XPathConstants.NODE);
      }

    /**
     * Removes the whitespace-only text nodes below element, at every depth.
     */
    public static void removeAllNotElementEmptyNodes(Element element)
      {
        Node child = element.getFirstChild();
        while (child != null)
          {
            // The next sibling is read before any removal, since a removed node no longer links to
            // its siblings.
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.ELEMENT_NODE)
              {
                // Recursion depth follows element nesting.
                removeAllNotElementEmptyNodes((Element) child);
              }
            else if (child.getNodeType() == Node.TEXT_NODE && containsOnlyWhiteSpaces(child.getNodeValue()))
              {
                // Only TEXT_NODE children are removed; comments, CDATA sections and processing
                // instructions stay even when blank.
                element.removeChild(child);
              }
            child = next;
          }
      }

    /**
     * Appends a new child element of that name to parent, holding text unless it is null.
     *
     * @return the new child
     */
    public static Element appendElement(Element parent, String name, String text)
      {
        // The child belongs to the parent's document and has no namespace.
        Element element = parent.getOwnerDocument().createElement(name);
        if (text != null)
          {
            // The new element has no children yet, so this adds a single text node.
            element.setTextContent(text);
          }
        // Appended as the last child of parent.
        parent.appendChild(element);
        return element;
      }

    /**
     * The text content of element, or dflt if it has none.
     */
    public static String getTextValue(Element element, String dflt)
      {
        String text = element.getTextContent();
        // getTextContent joins the text of all descendants, e.g. <a><b>x</b>y</a> gives "xy"; an
        // element with no text gives dflt.
        return text == null || text.length() == 0 ? dflt : text;
      }

    /**
     * "true" in any case gives true, any other value false; dflt if the attribute is missing.
     */
    public static boolean getBoolean(Element element, String attribute, boolean dflt)
      {
        // An attribute that is present but empty gives false, not dflt; "TRUE" gives true, "yes"
        // gives false.
        return element.hasAttribute(attribute) ? Boolean.parseBoolean(element.getAttribute(attribute)) : dflt;
      }

    public static boolean containsOnlyWhiteSpaces(String text)
      {
        // trim drops all chars up to U+0020, so an empty string also counts as whitespace only.
        return text.trim().length() == 0;
      }

    /**
     * Xerces builds a deferred DOM by default; some callers rely on its node classes.
     */
    private static DocumentBuilder newDocumentBuilder(boolean validate, boolean schemaValidation, boolean namespaceAware)
        throws ParserConfigurationException
      {
        // A new factory per call keeps the flags of one call from affecting the next.
        DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
        factory.setValidating(validate);
        factory.setNamespaceAware(namespaceAware);
        if (schemaValidation)
          {
            // Makes a validating parser check against XML Schema instead of a DTD.
            factory.setAttribute(SCHEMA_LANGUAGE, XMLConstants.W3C_XML_SCHEMA_NS_URI);
          }
        return factory.newDocumentBuilder();
      }

    private static void transform(Node node, Result result, boolean indent) throws TransformerException
      {
        // A Transformer made without a stylesheet is the identity transform, which copies the node
        // unchanged to the result.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        if (indent)
          {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The serializer indents on top of the white space a parsed document keeps, which would
            // add blank lines at every parse and save; it indents a copy without that white space.
            node = node.cloneNode(true);
            // For a Document the stripping starts at its root element; any other node is used as
            // it is.
            Node element = node instanceof Document ? ((Document) node).getDocumentElement() : node;
            // A node that is not an element, such as a lone text node, is serialized without
            // stripping.
            if (element instanceof Element)
              {
                removeAllNotElementEmptyNodes((Element) element);
              }
          }
        // When indenting, the stripped copy is serialized, so the caller's node keeps its
        // whitespace.
        transformer.transform(new DOMSource(node), result);
      }
  }
