/*
 * Copies an authorizations JSON file into the Angular output tree. The source is the file of the
 * same name under the resources security folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.json;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Folders;

public class AngularAuthorizationsJsonTask extends CopyTask {

    public static Boolean select(String id) {
        // Both the prefix and the suffix must match, so authorizations files outside the angular
        // folder do not select this task.
        return id.startsWith(Folders.angular_) && id.endsWith(Extensions._authorizations_json);
    }

    public AngularAuthorizationsJsonTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getSourceId() {
        // Only the destination's file name is kept, so any sub-folders in the id do not appear in
        // the source path.
        return Folders.resources_ + Folders.security_ + this.getDestinationFileName();
    }
}
