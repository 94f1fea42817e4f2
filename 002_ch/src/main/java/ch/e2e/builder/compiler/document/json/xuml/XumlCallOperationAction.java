package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An action calling an operation of a class: class_ is the class id ("libs/L.library.json#id" for a library class),
 * calledOperation is set to "<IDL file>#<operation id>" when the operation is resolved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlCallOperationAction extends XumlCallAction {
	@XmlElement(name = "class")
	private String class_;
	private String calledOperation;

	public String getClass_() {
		return class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}

	public String getCalledOperation() {
		return calledOperation;
	}

	public void setCalledOperation(String calledOperation) {
		this.calledOperation = calledOperation;
	}
}
