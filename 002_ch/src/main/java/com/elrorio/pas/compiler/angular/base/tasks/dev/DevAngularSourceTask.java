/*
 * Uploads the Angular dev dist zip from the work folder to the dev Angular container, sending a
 * PUT to the "angular/sources" path. The file travels as a multipart form in a part named
 * "zipFile". Listing the zip in the source set makes its producer run first. The inherited sources
 * add the compiler config and the environment task, and the parent supplies the deployment id
 * query parameter.
 */
package com.elrorio.pas.compiler.angular.base.tasks.dev;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.core.constants.Files;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

public class DevAngularSourceTask extends DevAngularDeployInfoTask {
    private static final String ZIP_FILE_BODY_PART_NAME = "zipFile";
	public static final String TASK_ID = "dev.angular.sources";
	/**
	 * Matches only this exact id, which the test artifact type also adds to its refresh sources.
	 */
	public static Boolean select(String id) { return id.equals(TASK_ID); }

    public DevAngularSourceTask(SourceManager sourceManager, String id, Client client) {
        super(sourceManager, id, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        // Declaring the zip as a source makes the task that produces it run before this upload.
        result.add(Files.angular__appDevDist_zip);
        result.addAll(super.getSourceSet());
        return result;
    }

    @Override
    protected String getActionPath() {
        return "angular/sources";
    }

    @Override
    protected String getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    protected Entity<?> getEntity() {
        // Resolves the same relative path used in the source set against the work folder.
        File angularDevDistZipFile =
                this.getSourceManager().getWorkFolder().toPath().resolve(Files.angular__appDevDist_zip).toFile();
    	
        FileDataBodyPart filePart = new FileDataBodyPart(ZIP_FILE_BODY_PART_NAME, angularDevDistZipFile);
        MultiPart multiPart = new FormDataMultiPart().bodyPart(filePart);
        // Takes the media type from the multipart itself, so the body is sent as multipart form
        // data.
        return Entity.entity(multiPart, multiPart.getMediaType());
    }
}
