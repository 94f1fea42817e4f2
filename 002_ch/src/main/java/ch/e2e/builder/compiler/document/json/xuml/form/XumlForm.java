/*
 * Root of a form document: whether the form is exposed to libraries, the id of its class, and its
 * form elements, which may be plain elements or child elements showing other forms. select
 * recognises a form by an id ending in ".form.xml".
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A form (form/*.form.json).
 */
@XmlRootElement(name = "form", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlForm extends ch.e2e.builder.compiler.document.json.xuml.XumlNamed implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	/**
	 * A primitive, so a document without the key leaves it false rather than null.
	 */
	private boolean libraryExposed;
	private String classId;
	private List<XumlFormElement> formElements;

	public boolean getLibraryExposed() {
		return libraryExposed;
	}

	public void setLibraryExposed(boolean libraryExposed) {
		this.libraryExposed = libraryExposed;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public List<XumlFormElement> getFormElements() {
		return formElements;
	}

	public void setFormElements(List<XumlFormElement> formElements) {
		this.formElements = formElements;
	}

	public static Boolean select(String id) {
		return id.endsWith(".form.xml");
	}
}
