/*
 * Binds a BPMN definitions root by field: id and name as XML attributes, and each process child in
 * the BPMN model namespace as one entry of process.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A BPMN model (bpmn/P.bpmn.json).
 */
@XmlRootElement(name = "definitions", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
@XmlAccessorType(XmlAccessType.FIELD)
public class BpmnDefinitions implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String name;
	/**
	 * Stays null, not empty, when the model has no process element, so readers check for null
	 * first.
	 */
	@XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
	private List<BpmnProcess> process;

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

	public List<BpmnProcess> getProcess() {
		return process;
	}

	public void setProcess(List<BpmnProcess> process) {
		this.process = process;
	}

	/**
	 * True for any id ending in .bpmn.xml, e.g. p.bpmn.xml; a user task part such as
	 * p/t.userTask.bpmnPart.xml does not match.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".bpmn.xml");
	}
}
