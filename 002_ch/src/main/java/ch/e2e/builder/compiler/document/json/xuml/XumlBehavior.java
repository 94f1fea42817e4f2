/*
 * Base of the mapping and execution documents, holding the call actions to resolve; each binds as
 * XumlCallAction or, through its XmlSeeAlso, as XumlCallOperationAction.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A behavior whose call actions are resolved against the libraries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlBehavior extends XumlStereotyped {
	/**
	 * Null when the behavior has no callActions.
	 */
	private List<XumlCallAction> callActions;

	public List<XumlCallAction> getCallActions() {
		return callActions;
	}

	public void setCallActions(List<XumlCallAction> callActions) {
		this.callActions = callActions;
	}
}
