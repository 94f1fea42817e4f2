/*
 * Ant task that parses an XML file, selects every node matching an XPath expression, and rewrites
 * configured attributes on each matching element. It then saves the document back to the same
 * file. Each nested attribute either sets a fixed value or, when no value is given, runs the
 * current value through its nested replace rules in order. Errors fail the build unless
 * failOnError is false, in which case they are only printed.
 */
package ch.e2e.ant;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathReplaceTask extends Task {

	public static class Replace {
		
		private String value;
		private String replaceWith;
		
		public void setValue(String value) {
			this.value = value;
		}
		
		public void setReplaceWith(String replaceWith) {
			this.replaceWith = replaceWith;
		}
	}
	
	/**
	 * A value set here replaces the attribute outright, and the replace rules are applied only
	 * when value is null.
	 */
	public static class Attribute {
		private String name;
		private String value;
		private ArrayList<Replace> replaceDefinitions = new ArrayList<Replace>();
	
		public void setName(String name) {
			this.name = name;
		}
		
		public void setValue(String value) {
			this.value = value;
		}
		
		public void addReplace(Replace replaceRule) {
			this.replaceDefinitions.add(replaceRule);
		}
	}
	private String xpath;
	private File document;
	private ArrayList<Attribute> attributes = new ArrayList<Attribute>();
	private boolean failOnError = true;

	public void execute() throws BuildException {
		
		if (this.xpath == null) {
			throw new BuildException("The attribute 'xpath' must be specified.");
		}
		if (this.document == null) {
			throw new BuildException("The attribute 'document' must be specified.");
		}
		try {
			Document doc = DomUtilities.parse(new FileReader(this.document), false, false, false);
			// NODESET returns every match, not just the first.
			NodeList result = (NodeList) DomUtilities.evaluate(doc.getDocumentElement(), this.xpath, XPathConstants.NODESET);
			// The file is rewritten whenever at least one node matches, even with no attributes
			// configured.
			if (result.getLength() > 0) {
				if (this.attributes.size() > 0) {
					replaceAttributes(result);
				}
				DomUtilities.serialize(this.document, doc, true);
			}
		}
		catch (Exception ex) {
			if (this.failOnError) {
				throw new BuildException (ex);
			}
			else {
				ex.printStackTrace();
			}
		}
	}
	
	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	private void replaceAttributes(NodeList result) {
		int length = result.getLength();
		for (int i = 0; i < length; i++) {
			Node node = result.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;
				for (Attribute attribute : this.attributes) {
					// The configured Attribute is copied, not changed, so each element starts
					// again from the configured value.
					Attribute newAttribute = new Attribute();
					newAttribute.name = attribute.name;
					newAttribute.value = attribute.value;
					// Only attributes the element already has are changed; missing ones are not
					// added.
					if (element.hasAttribute(attribute.name)) {
						String value = element.getAttribute(attribute.name);
						if (attribute.value == null) {
							for (Replace replace : attribute.replaceDefinitions) {
								// String.replace replaces every literal occurrence, in rule order;
								// "1.0-SNAPSHOT" with "-SNAPSHOT" replaced by "" becomes "1.0".
								value = value.replace(replace.value,  replace.replaceWith);
							}
							newAttribute.value = value;
						}
						element.setAttribute(newAttribute.name, newAttribute.value);
					}
				}
			}
		}
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public void setDocument(File document) {
		this.document = document;
	}
	
	public void addAttribute(Attribute attribute) {
		this.attributes.add(attribute);
	}

}
