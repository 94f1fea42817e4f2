/*
 * Exposes a project jar as a source whose annotated classes drive a Java import into the UML
 * model. The annotation map and the importer data are each computed on first use and then cached.
 * Building the importer data loads every annotated class through a fresh ImportClassLoader, gives
 * generated XMI ids a prefix taken from the jar name, and packages the import source, the jar list
 * and work-folder paths into an ImporterData. A jar with no annotated classes is rejected before
 * any loading happens.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.AnnotationNotFoundException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.libraries.AnnotationMetadata;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.ImportDestination;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.java.ClassLoaderJarfile;
import ch.e2e.builder.compiler.document.importer.java.ImportClassLoader;
import ch.e2e.builder.compiler.document.importer.java.ImporterJarfile;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.builder.compiler.document.importer.java.TypeInfo;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains information about the annotated classes of the imported library
 */
public class JarSourceFile extends ProjectFileSource {

    /**
     * Kept so getImporterData can use the manager passed to the constructor.
     */
    private final SourceManager sourceManager;
    private final ClassLoaderJarfile jarFile;
    private ImporterData importerData;
    /**
     * Null until getAnnotations is first called; keys are the annotated class names.
     */
    private Map<String, AnnotationMetadata> annotations;

    static public Boolean select(String id) {
        return id.endsWith(Extensions._jar);
    }

    public JarSourceFile(File file, SourceManager sourceManager) throws IOException {
        super(file);
        this.jarFile = ClassLoaderJarfile.getJarfile(getFile());
        this.sourceManager = sourceManager;
    }

    public Map<String, AnnotationMetadata> getAnnotations() {

        if (this.annotations == null) {
            this.annotations = this.jarFile.getAnnotatedClassnames();
        }
        return this.annotations;
    }

    public ImporterData getImporterData() throws AnnotationNotFoundException, IOException {

        if (this.importerData == null) {
            // The cache is filled only on success, so a call that throws is retried in full on the
            // next call.
            this.importerData = generateImporterData(this.sourceManager);
        }
        return this.importerData;
    }

    public ImporterData generateImporterData(SourceManager sourceManager) throws IOException, AnnotationNotFoundException {

        // The list passed to the import source and placed in the sources map under all.jarfiles
        // holds just this jar.
        List<ImporterJarfile> allJarFiles = new ArrayList<ImporterJarfile>() {
            {
                add(jarFile);
            }
        };

        String[] classNames = getAnnotations().keySet().toArray(new String[0]);
        // Stops with AnnotationNotFoundException, named after the jar file, when nothing is
        // annotated.
        if (classNames.length == 0) {
            throw new AnnotationNotFoundException(jarFile.getOriginalFile().getName());
        }

        String filename = jarFile.getOriginalFile().getName();
        Helpers helpers = new Helpers();

        // TypeInfo is reset before the new class loader is created, so the class loading below
        // starts from a cleared TypeInfo state.
        TypeInfo.reset();
        ImportClassLoader classloader = new ImportClassLoader(helpers);

        classloader.addJarfile(jarFile);

        for (String name : classNames) {

            try {
                // A class that cannot be loaded ends the whole import as an unchecked exception.
                classloader.loadJavaClass(name);
            }
            catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        // For a jar named lib.jar the global id prefix becomes lib.jar_, which keeps ids from
        // different jars apart.
        helpers.getXmiIDFactory().setGlobalPrefix(filename + '_');

        // The temporary import destination is named after the jar and is set to be removed when
        // the JVM exits.
        File destinationFile = File.createTempFile(filename, "");
        destinationFile.deleteOnExit();

        ImportDestination destination = new ImportDestination(destinationFile, filename);
        JavaImportSource importSource;

        try {
            // The import source is named after the jar file with the jar extension removed.
            importSource = new JavaImportSource(getFile().getName().replace(Extensions._jar, ""), classloader, true, UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()), helpers);
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        importSource.addJarfiles(allJarFiles);

        // The string keys in this map are how the import source, the jar list and the work
        // subfolders jarfiles and resources are passed to the importer.
        HashMap<String, Object> sources = new HashMap<>();

        sources.put("java.import.source", importSource);
        sources.put("all.jarfiles", allJarFiles);

        sources.put("jarfile.folder", new File(sourceManager.getWorkFolder(), "jarfiles"));

        sources.put("resources.folder", new File(sourceManager.getWorkFolder(), "resources"));

        return new ImporterData(sources, destination, helpers);
    }
}
