/*
 * Ant task that parses an XML file and evaluates an XPath expression from the root element. It
 * reads either the value of the first child of the first matching node or one named attribute of
 * it, and stores that in a property. No match or no value leaves the property untouched.
 */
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

public class XPathFindTask extends Task {
	
	private String xpath;
	private String property;
	private String attribute;
	private File document;

	public void execute() throws BuildException {
		if (this.xpath == null) {
			throw new BuildException("The attribute 'xpath' must be specified.");
		}
		if (this.property == null) {
			throw new BuildException("The attribute 'property' must be specified.");
		}
		if (this.document == null) {
			throw new BuildException("The attribute 'document' must be specified.");
		}
		try {
			Document doc = DomUtilities.parse(this.document, false, false);
			XPath xpath = XPathFactory.newInstance().newXPath();
			// NODE returns only the first match in document order, or null when nothing matches.
			Node node = (Node) xpath.evaluate(this.xpath, doc.getDocumentElement(), XPathConstants.NODE);
			if (node != null) {
				String value = null;
				if (this.attribute == null) {
					// Only the first child is read; for an element with plain text that is the
					// text, while an element whose first child is another element yields a null
					// value.
					if (node.getFirstChild() != null) {
						value = node.getFirstChild().getNodeValue();
					}
				}
				else {
					// Attribute lookup applies only to element nodes, and only if the attribute
					// exists.
					if (node instanceof Element) {
						if (((Element) node).hasAttribute(this.attribute)) {
							value = ((Element) node).getAttribute(this.attribute);
						}
					} 
				}
				if (value != null) {
					if (getProject().getProperty(this.property) == null) {
						getProject().setNewProperty(this.property, value);
					}
					else {
						getProject().setProperty(this.property, value);
					}
				}
			}
		}
		catch (Exception ex) {
			// Parse and XPath errors are wrapped so they fail the build.
			throw new BuildException (ex);
		}
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public void setDocument(File document) {
		this.document = document;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setProperty(String property) {
		this.property = property;
	}

}
