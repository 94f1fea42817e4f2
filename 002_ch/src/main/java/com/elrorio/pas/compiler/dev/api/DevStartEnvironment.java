/*
 * Holds the task id "dev.start.environment" and a Result bean that is an XML root element and also
 * implements JsonDocument. Result carries a DevStackResponse, a health-check time and an error.
 * All three fields start as null and are set only through the setters.
 */
package com.elrorio.pas.compiler.dev.api;

import ch.e2e.builder.base.error.BuilderException;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

public abstract class DevStartEnvironment {

    public static final String TASK_ID = "dev.start.environment";

    @XmlRootElement
    public static class Result implements JsonDocument {

        private DevStackResponse devStackResponse;

        private Date healthCheck;

        private BuilderException error;

        public DevStackResponse getDevStackResponse() {
            return devStackResponse;
        }

        public void setDevStackResponse(DevStackResponse devStackResponse) {
            this.devStackResponse = devStackResponse;
        }

        public Date getHealthCheck() {
            return healthCheck;
        }

        public void setHealthCheck(Date healthCheck) {
            this.healthCheck = healthCheck;
        }

        public BuilderException getError() {
            return error;
        }

        public void setError(BuilderException error) {
            this.error = error;
        }

        /**
         * Overload for any Exception: it wraps e in a new BuilderException so that the field keeps
         * that type.
         */
        public void setError(Exception e) {
            this.error = new BuilderException(e);
        }
    }
}
