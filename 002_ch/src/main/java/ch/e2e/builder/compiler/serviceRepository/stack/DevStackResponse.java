/*
 * A development stack as the service repository reports it: its id and containers, with unknown
 * JSON properties ignored. The container list starts empty, so an answer without containers reads
 * as an empty list, not null.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A development stack as the service repository reports it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class DevStackResponse {

    private String id;
    private List<DevContainerResponse> containers = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<DevContainerResponse> getContainers() {
        return containers;
    }

    public void setContainers(List<DevContainerResponse> containers) {
        this.containers = containers;
    }
}
