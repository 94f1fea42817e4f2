/*
 * Runs the "java2xmiMD180" XSLT transformer on one library's resolved-ids transformation model to
 * produce an XML file, for ids under the uml folder that end with the library XML extension. The
 * single source id comes from the destination file name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class CompiledLibraryXmiTransformationModel2XmiTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.startsWith(Folders.uml_) &&
                id.endsWith(Extensions._library_xml);
    }

    public CompiledLibraryXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xml;
    }

    @Override
    protected boolean isSingleSource() {
        return true;
    }

    /**
     * Maps the destination name, with its extension removed by the base class, onto the matching
     * resolved-ids model under the model library folder.
     */
    protected String getSourceId() {
        return Files.model__library__NAME_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }

    @Override
    protected String getTransformerId() {
        return "java2xmiMD180";
    }

    @Override
    protected Set<String> getSourceSet() {
        // A new set holding only the derived id; the base source set is not included.
        Set<String> set = new HashSet<>();
        set.add(getSourceId());
        return set;
    }
}
