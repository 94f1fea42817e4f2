/*
 * Holds the deployment id of a project, bound by JAXB through the field from a deployment root
 * element in the xUML namespace.
 */
package ch.e2e.builder.compiler.document.json;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The deployment of a project (deployment.json).
 */
@XmlRootElement(name = "deployment", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeploymentInfo implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	private String deploymentId;

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	/**
	 * True only for the exact id deployment.xml; a path such as x/deployment.xml gives false and a
	 * null id throws NullPointerException.
	 */
	public static Boolean select(String id) {
		return id.equals("deployment.xml");
	}
}
