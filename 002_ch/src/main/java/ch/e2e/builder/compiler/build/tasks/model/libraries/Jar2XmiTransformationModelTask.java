/*
 * Turns an imported jar into an XML transformation model. The task depends on the jar source under
 * the jars folder, named after the destination. That source's ImporterData supplies the Java
 * import source, the list of jar files and the folder they are copied into. executeTask serializes
 * the import model built from the Java source document and data model to the destination file,
 * then copies each jar into that folder. The written file is offered as an XSLT stream source.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.AnnotationNotFoundException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.error.TaskError;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.java.ImporterJarfile;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class Jar2XmiTransformationModelTask extends CacheAbleTask implements XSLTTransformSource {

    public static Boolean select(String id) {
        return id.endsWith(Extensions._jar_xmiTransformationModel_xml);
    }

    public Jar2XmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._jar_xmiTransformationModel_xml;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // The importer data is looked up by string keys; a wrong entry type there fails at
            // this cast and is reported as a general error.
            JavaImportSource source = (JavaImportSource) getImporterData().getSource("java.import.source");
            source.addSharedPackages();
            Document javaDocument = source.getSourceDocument();

            ImportModel importModel = new ImportModel(getImporterData().getFilename(), getDestinationFile());
            importModel.setModel(javaDocument);
            importModel.setDataModel(source.getDataModel());

            Document model = importModel.getModel();
            // The document written is the one returned by getModel after the Java document and
            // data model were set.
            DomUtilities.serialize(getDestinationFile(), model, true);

            // Jars are copied only after the model was written, so a serialization failure skips
            // copying.
            copyFiles();
        } catch (AnnotationNotFoundException e) {
            getErrorHandler().error(new TaskError("ELIB0008", new HashMap<String, String>() {{
                put("name", e.getFilename());
            }}));
        } catch (Exception e) {
            getErrorHandler().error(e);
        }

    }

    /**
     * Each jar is copied on its own, so one failed copy is reported and the remaining jars are
     * still copied.
     */
    private void copyFiles() throws IOException, AnnotationNotFoundException {
        List<ImporterJarfile> allJarfiles = (List<ImporterJarfile>) getImporterData().getSource("all.jarfiles");
        File jarfileFolder = (File) getImporterData().getSource("jarfile.folder");

        for (ImporterJarfile file : allJarfiles) {
            // The copy keeps the jar's name inside the target folder.
            File importedJarfile = new File(jarfileFolder, file.getName());
            try {
                FileUtilities.copyFile(file.getOriginalFile(), importedJarfile);
            } catch (IOException e) {
                getErrorHandler().error(e);
            }
        }
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getJarImportSourceId());
        return result;

    }

    protected String getJarImportSourceId() {
        // For a destination named "foo", this gives Folders.jars_ + "foo" + Extensions._jar.
        return Folders.jars_ + getDestinationFileNameWithoutExtension() + Extensions._jar;
    }

    /**
     * The jar source is fetched from the source manager on every call; nothing is held by this
     * task.
     */
    protected ImporterData getImporterData() throws IOException, AnnotationNotFoundException {
        return (((JarSourceFile) getSourceManager().getSource(getJarImportSourceId()))).getImporterData();
    }


    @Override
    public Source getXSLTTransformSource() {
        try {
            // Building a StreamSource does not read the file; it is opened only when the source is
            // consumed.
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }
}
