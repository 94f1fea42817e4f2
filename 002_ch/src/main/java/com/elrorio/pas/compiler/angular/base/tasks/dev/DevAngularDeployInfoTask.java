/*
 * Base for dev Angular tasks whose requests carry the deployment id from the deployment document
 * as a query parameter. When that document yields null, the parameters fall back to the parent's.
 */
package com.elrorio.pas.compiler.angular.base.tasks.dev;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.DeploymentInfo;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.client.Client;

public abstract class DevAngularDeployInfoTask extends DevAngularTask {
    public static final String DEPLOYMENT_ID_PARAM_NAME = "deploymentId";

    public DevAngularDeployInfoTask(SourceManager sourceManager, String id, Client client) {
        super(sourceManager, id, client);
    }

    @Override
    protected Map<String, Object[]> getQueryParams() {
        final DeploymentInfo deploymentInfo = ((JsonDocumentSource) sourceManager.getSource(
                Files.deployment_xml)).getJsonDocument(DeploymentInfo.class);

        // Double-brace initialization builds an anonymous HashMap subclass holding one entry:
        // deploymentId mapped to a one-element array with the id.
        return deploymentInfo == null ? super.getQueryParams() : new HashMap<String, Object[]>() {
            {
                put(DEPLOYMENT_ID_PARAM_NAME, new Object[]{deploymentInfo.getDeploymentId()});
            }
        };
    }
}
