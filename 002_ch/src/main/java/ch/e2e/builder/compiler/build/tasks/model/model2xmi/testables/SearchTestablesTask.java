/*
 * Runs the XSLT transformer that searches resolved-ids models for testable classes and writes a
 * single testable classes file in the model folder. Its inputs are the project data model's
 * resolved-ids model and one resolved-ids model per API JSON definition in the project's api
 * folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.testables;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SearchTestablesTask extends XSLTTask {

    public static String SearchTestablesTask_ID = Folders.model_ + "testable.classes.xml";

    public static Boolean select(String id) {
        // This is an exact match, so only the one fixed id in the model folder is claimed.
        return id.equals(SearchTestablesTask_ID);
    }

    public SearchTestablesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.testable.classes";
    }

    @Override
    protected Set<String> getSourceSet() {

        // A fresh set is used instead of the base sources, so only the files added here are
        // inputs.
        Set<String> result = new HashSet<>();

        result.add(Files.model__dataModel_xmiTransformationModel_rId_xml);

        // A missing or unlistable api folder gives null and leaves just the data model as input.
        // Only direct children of the folder are checked.
        File[] apiFolderContent = new File(getSourceManager().getProjectFolder(), Folders.api).listFiles();
        if (apiFolderContent != null) {
            Arrays.stream(apiFolderContent)
                    .filter(file -> file.getName().endsWith(Extensions._api_json))
                    .map(file -> file.getName().replace(Extensions._api_json, ""))
                    .forEach(apiName -> result.add(Files.api__APINAME_api_xmiTransformationModel_rId_xml(apiName)));
        }
        return result;
    }
}
