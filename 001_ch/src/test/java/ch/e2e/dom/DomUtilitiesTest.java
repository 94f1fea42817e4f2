/*
 * Parses one small namespaced document in several ways and checks XPath selection, text and
 * attribute reading, whitespace removal and serialisation through DomUtilities. The shared XML
 * holds a root, a p:a element in namespace urn:p and an empty b element, with line breaks and
 * indentation between them.
 */
package ch.e2e.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomUtilitiesTest
  {
    private static final String XML = "<r xmlns:p='urn:p'>\n  <p:a id='1'>x</p:a>\n  <b flag='TRUE'/>\n</r>";

    @Test
    public void selectsWithNamespacesIntoAChangeableList() throws Exception
      {
        Document document = DomUtilities.parse(new StringReader(XML), false, false);
        // The query binds q, not the document's p, to urn:p, so the single match shows that
        // selection goes by namespace URI rather than by prefix.
        List<Node> nodes = DomUtilities.selectNodes(document, "/r/q:a", Collections.singletonMap("q", "urn:p"));
        assertEquals(1, nodes.size());
        // Adding to the returned list must not throw; that is what the test name means by
        // changeable.
        nodes.add(document.getDocumentElement());
        assertEquals("x", DomUtilities.getTextValue((Element) nodes.get(0), "none"));
        assertNull(DomUtilities.selectNode(document, "/r/missing"));
        Element b = (Element) DomUtilities.selectNode(document, "/r/b");
        // The attribute holds "TRUE" in capitals and still reads as true, while a missing
        // attribute gives the passed default.
        assertEquals(true, DomUtilities.getBoolean(b, "flag", false));
        assertEquals(true, DomUtilities.getBoolean(b, "other", true));
      }

    @Test
    public void dropsWhitespaceTextAndSerialisesWhatItParses() throws Exception
      {
        Document document = DomUtilities.parse(new StringReader(XML), false, false);
        DomUtilities.removeAllNotElementEmptyNodes(document.getDocumentElement());
        // The root starts with five children, three whitespace text nodes around p:a and b; only
        // the two elements remain.
        assertEquals(2, document.getDocumentElement().getChildNodes().getLength());
        StringWriter out = new StringWriter();
        DomUtilities.serialize(out, document, false);
        Document again = DomUtilities.parse(new StringReader(out.toString()), false, false, true);
        // The first child is p:a only because the whitespace was removed, and its URI shows the
        // namespace survived serialising and parsing again.
        assertEquals("urn:p", again.getDocumentElement().getFirstChild().getNamespaceURI());
      }

    @Test
    public void indentingAParsedDocumentAgainGivesTheSameText() throws Exception
      {
        StringWriter first = new StringWriter();
        DomUtilities.serialize(first, DomUtilities.parse(new StringReader(XML), false, false), true);
        StringWriter second = new StringWriter();
        DomUtilities.serialize(second, DomUtilities.parse(new StringReader(first.toString()), false, false), true);
        // Indenting is stable: indenting text that is already indented gives the same text again.
        assertEquals(first.toString(), second.toString());
      }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileThrows() throws Exception
      {
        DomUtilities.parse(new File("does/not/exist.xml"), false, false);
      }
  }
