/*
 * An IDL operation: the base id and name, a static flag and its parameters; in the IDLs createIdl
 * builds, the return value is one of those parameters, with direction return.
 */
package ch.e2e.builder.compiler.document.json.idl;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An operation of a class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IdlOperation extends IdlElement {
	/**
	 * Bound to the element static, since static is a Java keyword; a missing element leaves false.
	 */
	@XmlElement(name = "static")
	private boolean static_;
	private List<IdlParameter> parameters;

	public boolean isStatic() {
		return static_;
	}

	public void setStatic(boolean static_) {
		this.static_ = static_;
	}

	public List<IdlParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<IdlParameter> parameters) {
		this.parameters = parameters;
	}
}
