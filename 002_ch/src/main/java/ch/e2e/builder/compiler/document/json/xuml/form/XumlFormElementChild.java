package ch.e2e.builder.compiler.document.json.xuml.form;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A form element showing another form: form is a form id or "libs/L.library.json#form:F".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlFormElementChild extends XumlFormElement {
	private String form;

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}
}
