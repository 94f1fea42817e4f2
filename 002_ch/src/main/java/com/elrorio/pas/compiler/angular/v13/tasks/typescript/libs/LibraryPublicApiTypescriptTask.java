/*
 * Declares the inputs for a library's public API TypeScript XML. These are the base sources, the
 * data-model class-usages XML, and the form XML of every form JSON that the source manager lists.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.libs;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularXsltTask;

import java.io.IOException;
import java.util.Set;

public class LibraryPublicApiTypescriptTask extends AngularXsltTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.publicApi + Extensions._ts_xml);
    }

    public LibraryPublicApiTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.public-api.library";
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._ts_xml;
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> sourceSet = super.getSourceSet();
        sourceSet.add(Files.dataModel__dataModel_classes_usages_xml);

        try {
            // Ids come from the source manager's id list, not from the disk, and the form JSON
            // suffix in each id is swapped for the form XML suffix. If listing throws IOException,
            // the set is returned with only the entries added before that point.
            getSourceManager().getSourceIdsStream().filter(id -> id.endsWith(Extensions._form_json)).forEach(id ->
                    sourceSet.add(id.replace(Extensions._form_json, Extensions._form_xml)));
        } catch (IOException ignored) { /*NoOp*/ }
        return sourceSet;
    }
}
