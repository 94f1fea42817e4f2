/*
 * Builds the single data-model usages file by running an XSLT transformer over one usages file for
 * each class JSON found in the project tree. The selector matches only that one fixed id. The
 * source set is derived from a walk of the project tree that leaves out the work folder, and each
 * match becomes a per-class usages id, as handled by ClassUsagesTask.
 */
package ch.e2e.builder.compiler.build.tasks.model.usage;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * class usages
 *
 */
public class DataModelClassUsagesTask extends XSLTTask {

    static public Boolean select(String id) {
        return id.equals(Files.dataModel__dataModel_classes_usages_xml);
    }

    public DataModelClassUsagesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._classes_usages_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.usage.dataModel.classes.usages";
    }

    @Override
    protected Set<String> getSourceSet() {
        try {
            Path projectPath = getSourceManager().getProjectFolder().toPath();
            // Each walked path is made relative to the project, kept only if it ends with the
            // class JSON extension, given the class-usages extension in place of that one, and
            // written with the id separator, so a path such as a\B plus the class JSON extension
            // becomes a/B plus the usages extension. The set drops duplicates, and an empty
            // project gives an empty set.
            return sourceManager.getSourceFilesStream()
                    .map(projectPath::relativize)
                    .map(Path::toString)
                    .filter(filePath -> filePath.endsWith(Extensions._class_json))
                    .map(filePath -> filePath.replace(Extensions._class_json, Extensions._class_usages_xml))
                    .map(filePath -> filePath.replace(File.separator, Folders.SEPARATOR))
                    .collect(Collectors.toSet());
        }
        catch (Exception e) {
            // If the project tree cannot be walked, the task fails rather than running with no
            // class inputs.
            throw new IllegalStateException("Cannot list class sources for " + getTransformerId(), e);
        }
    }

}
