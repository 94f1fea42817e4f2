/*
 * An element of a form with the events it sends. When read from JSON, its "type" property picks
 * the class: "child" gives XumlFormElementChild, and a missing type gives this base class.
 * @XmlSeeAlso lets JAXB bind the same subclass.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * An element of a form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(XumlFormElementChild.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = XumlFormElement.class)
@JsonSubTypes(@JsonSubTypes.Type(value = XumlFormElementChild.class, name = "child"))
public class XumlFormElement extends ch.e2e.builder.compiler.document.json.xuml.XumlNamed {
	private List<XumlFormEvent> events;

	public List<XumlFormEvent> getEvents() {
		return events;
	}

	public void setEvents(List<XumlFormEvent> events) {
		this.events = events;
	}
}
