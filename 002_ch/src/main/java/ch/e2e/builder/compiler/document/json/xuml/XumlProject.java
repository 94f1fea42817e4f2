/*
 * The root of the project document: identifiers, deployment settings, the host and three ports of
 * the running service, and the application it carries. Each field is filled by JAXB field access
 * or by the setters. None is checked or defaulted, so any can be null when the document leaves it
 * out. select recognises the document by its whole id.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The project document (project.json).
 */
@XmlRootElement(name = "project", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlProject extends XumlNamed implements XumlDocument {
	private String projectId;
	private String profileId;
	private String deploymentType;
	private String version;
	private String hostname;
	/**
	 * The ports are boxed, so a missing port stays null instead of becoming 0.
	 */
	private Integer proxyPort;
	private Integer servicePort;
	private Integer controlPort;
	private XumlApplication application;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getDeploymentType() {
		return deploymentType;
	}

	public void setDeploymentType(String deploymentType) {
		this.deploymentType = deploymentType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Integer getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(Integer proxyPort) {
		this.proxyPort = proxyPort;
	}

	public Integer getServicePort() {
		return servicePort;
	}

	public void setServicePort(Integer servicePort) {
		this.servicePort = servicePort;
	}

	public Integer getControlPort() {
		return controlPort;
	}

	public void setControlPort(Integer controlPort) {
		this.controlPort = controlPort;
	}

	public XumlApplication getApplication() {
		return application;
	}

	public void setApplication(XumlApplication application) {
		this.application = application;
	}

	/**
	 * Exact match: "project.xml" is selected, but "sub/project.xml" or "Project.xml" is not.
	 */
	public static Boolean select(String id) {
		return id.equals("project.xml");
	}
}
