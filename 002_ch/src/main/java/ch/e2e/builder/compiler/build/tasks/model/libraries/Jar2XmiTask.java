/*
 * Adapts the XMI transformation task to imported jar files. select accepts ids under the uml
 * folder that end with the jar import extension. The source is the jar's XMI transformation model
 * named after the destination. Output goes to the work folder under the id with its jar extension
 * replaced by xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;

public class Jar2XmiTask extends XmiTransformationModel2XmiTask {

    public static Boolean select(String id) {
        return id.startsWith(Folders.uml_)
                && id.endsWith(Extensions._import_jar);
    }

    public Jar2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._import_jar;
    }

    @Override
    public File getDestinationFile() {
        // Drops as many trailing characters as Extensions._jar has, so the id must end with that
        // extension for the xml name to be correct.
        return new File(sourceManager.getWorkFolder(), getId().substring(0, getId().length() - Extensions._jar.length()) + Extensions._xml);
    }

    @Override
    protected String getSourceId() {
        return Files.jars__JARNAME__jar_xmiTransformationModel_xml(getDestinationFileNameWithoutExtension());
    }
}
