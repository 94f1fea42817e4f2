/*
 * A container of a development stack as read from the service repository: its type, the host and
 * port where it runs, and the project id. Unknown JSON properties are ignored, so extra fields in
 * the answer do not break reading.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A container of a development stack as the service repository reports it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class DevContainerResponse {

    private DevContainerType type;
    private String hostname;
    /**
     * Boxed, so an answer without a port leaves it null.
     */
    private Integer port;
    private String projectId;

    public DevContainerType getType() {
        return type;
    }

    public void setType(DevContainerType type) {
        this.type = type;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
