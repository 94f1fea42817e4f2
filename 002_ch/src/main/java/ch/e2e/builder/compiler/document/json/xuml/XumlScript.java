/*
 * A script behavior that names, by plain strings, the class and operation it belongs to, and
 * carries the script text unparsed.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A behavior given as script text, bound to an operation of a class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlScript extends XumlStereotyped {
	@XmlElement(name = "class")
	private String class_;
	private String operation;
	private String script;

	/**
	 * Object.getClass() is final and returns a Class, so this getter ends in an underscore to
	 * avoid it.
	 */
	public String getClass_() {
		return class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
