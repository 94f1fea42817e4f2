/*
 * An activity node, read from XML by JAXB or from JSON by Jackson. In JSON the type property picks
 * the class: callAction gives XumlCallAction, callOperationAction gives XumlCallOperationAction,
 * and a missing or unknown value gives a plain XumlNode.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A node of an activity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(XumlCallAction.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = XumlNode.class)
@JsonSubTypes({@JsonSubTypes.Type(value = XumlCallAction.class, name = "callAction"), @JsonSubTypes.Type(value = XumlCallOperationAction.class, name = "callOperationAction")})
public class XumlNode extends XumlStereotyped {
	// A plain field of its own; it plays no part in choosing the class.
	private String kind;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}
}
