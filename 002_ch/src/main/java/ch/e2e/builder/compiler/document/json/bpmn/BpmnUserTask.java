/*
 * A BPMN user task, read either inside a process or as the root of its own part document, which is
 * why it has a root element and a select method. Its form is reached through extensionElements,
 * then BpmnExtensionElements.getForm.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user task of a process; also the root of a user task part (bpmn/P/T.userTask.bpmnPart.xml).
 */
@XmlRootElement(name = "userTask", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
@XmlAccessorType(XmlAccessType.FIELD)
public class BpmnUserTask implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String name;
	/**
	 * Null when the task has no extensionElements child, so callers check it before reading the
	 * form.
	 */
	private BpmnExtensionElements extensionElements;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BpmnExtensionElements getExtensionElements() {
		return extensionElements;
	}

	public void setExtensionElements(BpmnExtensionElements extensionElements) {
		this.extensionElements = extensionElements;
	}

	/**
	 * True for ids ending in .userTask.bpmnPart.xml; a definitions id such as p.bpmn.xml does not
	 * match.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".userTask.bpmnPart.xml");
	}
}
