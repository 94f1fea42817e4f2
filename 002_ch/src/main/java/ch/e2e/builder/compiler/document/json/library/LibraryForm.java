/*
 * A form a library exposes, bound by field: its name, component, class and form events.
 */
package ch.e2e.builder.compiler.document.json.library;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A form a library exposes (forms/F.library.form.json).
 */
@XmlRootElement(name = "libraryForm", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryForm implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	private String name;
	private String component;
	/**
	 * The element is named class, since class is a Java keyword; the getter is getClass_ because
	 * getClass is final in Object.
	 */
	@XmlElement(name = "class")
	private String class_;
	/**
	 * Null when the form declares no formEvents.
	 */
	private List<String> formEvents;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getClass_() {
		return class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}

	public List<String> getFormEvents() {
		return formEvents;
	}

	public void setFormEvents(List<String> formEvents) {
		this.formEvents = formEvents;
	}

	/**
	 * True for ids ending in .library.form.xml; such an id does not end in .library.xml, so
	 * XumlLibraryUsage.select rejects it and the two never match the same id.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".library.form.xml");
	}
}
