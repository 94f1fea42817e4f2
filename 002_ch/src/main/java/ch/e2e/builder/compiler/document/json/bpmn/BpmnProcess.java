/*
 * One BPMN process: id and name come from attributes, its user tasks from repeated userTask
 * children; BpmnDefinitions reaches it through its process list.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A process of a BPMN model.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BpmnProcess {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String name;
	/**
	 * Only userTask children in the BPMN model namespace bind here; the list is null when there
	 * are none.
	 */
	@XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
	private List<BpmnUserTask> userTask;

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

	public List<BpmnUserTask> getUserTask() {
		return userTask;
	}

	public void setUserTask(List<BpmnUserTask> userTask) {
		this.userTask = userTask;
	}
}
