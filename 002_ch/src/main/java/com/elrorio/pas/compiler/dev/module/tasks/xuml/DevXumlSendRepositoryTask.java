/*
 * Uploads the project's compiled dev repository file to the xUML dev container as a multipart PUT
 * on the repository action path. It overrides the DevTask hooks for method, action path, request
 * body and response handling. Its sources include the dev repository compile output and the
 * dev.ensure.environment task, so both come before the upload.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Logging;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.File;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

public class DevXumlSendRepositoryTask extends DevXumlTask {
	
	private static final String ACTION_PATH = "repository";
	private static final String REPOSITORY_BODY_PART_NAME = "repository";

	public static final String TASK_ID = "dev.xuml.send.repository";

	public static Boolean select(String id) {
		return id.equals(DevXumlSendRepositoryTask.TASK_ID);
	}

	public DevXumlSendRepositoryTask(SourceManager sourceManager, String id, Client client) {
		super(sourceManager, id, client);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = super.getSourceSet();

		XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
		// The same compile file that BuildDevRepositoryTask depends on.
		sourceSet.add(Files.uml__PROJECTNAME_dev_rep_uml_compile(projectDocument.getName()));
		sourceSet.add("dev.ensure.environment");

		return sourceSet;
	}

	@Override
	protected String getMethod() {
		return "PUT";
	}

	@Override
	protected String getActionPath() {
		return ACTION_PATH;
	}

	@Override
	protected Entity<?> getEntity() {
		// The file goes in a form-data part named by REPOSITORY_BODY_PART_NAME, and the entity
		// takes its media type from the multipart so the request is sent as multipart form data.
		final MultiPart multiPart = new FormDataMultiPart().bodyPart(new FileDataBodyPart(REPOSITORY_BODY_PART_NAME, getRepository()));
		return Entity.entity(multiPart, multiPart.getMediaType());
	}

	private File getRepository() {
		final String projectName = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class).getName();
		// Resolved under the work folder from the project name; the file's existence is not
		// checked here.
		return getSourceManager().getWorkFolder().toPath().resolve(Files.repository_PROJECTNAME_dev__PROJECTNAME_rep(projectName)).toFile();
	}

	@Override
	protected void handleResponse(final Response response) {
		// A failed status only logs a warning; the response is still passed to the base handler in
		// every case.
		if (requestFailed(response)) {
			final Response.StatusType statusInfo = response.getStatusInfo();
			Logging.logger.warning(String.format("Sending repository to dev container failed: %d (%s)", new Object[] { Integer.valueOf(statusInfo.getStatusCode()), statusInfo.getReasonPhrase() }));
		}
		super.handleResponse(response);
	}

	private static boolean requestFailed(final Response response) {
		final int statusCode = response.getStatus();
		// Only 200, 201 and 204 count as success, so for example 202 or any redirect status is
		// logged as a failure.
		return statusCode != 200
				&& statusCode != 201
				&& statusCode != 204;
	}
}
