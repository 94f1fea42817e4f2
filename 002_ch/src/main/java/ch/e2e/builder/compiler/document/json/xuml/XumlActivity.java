/*
 * An activity whose nodes are bound polymorphically: XumlNode declares the subtypes, so an entry
 * may be a call action or a call operation action.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An activity (*.activity.json).
 */
@XmlRootElement(name = "activity", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlActivity extends XumlStereotyped implements XumlDocument {
	/**
	 * Null, not empty, when the activity has no nodes element.
	 */
	private List<XumlNode> nodes;

	public List<XumlNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<XumlNode> nodes) {
		this.nodes = nodes;
	}

	public static Boolean select(String id) {
		return id.endsWith(".activity.xml");
	}
}
