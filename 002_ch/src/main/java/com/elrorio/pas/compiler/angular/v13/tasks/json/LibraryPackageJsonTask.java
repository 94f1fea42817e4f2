/*
 * Handles the library package.json by reusing the root package.json task and changing only the
 * transformer id. Every other behaviour comes from the parent class.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.json;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.tasks.RootPackageJson;

public class LibraryPackageJsonTask extends RootPackageJson {

    public static Boolean select(String id) {
        // Uses equals rather than a suffix check, so exactly one id selects this task.
        return id.equals(Files.angularLib__package_json + Extensions._xml);
    }

    public LibraryPackageJsonTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.json.package.library";
    }
}
