/*
 * Packs a library into a .xlib zip archive named after the project. It has no input folders:
 * getInputFiles maps each archive entry name to a file. The entries are the .lrep from the library
 * build task, the library descriptor JSON, a library-form JSON for each exposed form, and files
 * contributed by each item type. The source-set methods list the same tasks, so they are known
 * before getInputFiles reads their outputs. doFilter accepts a path that passes the base filter
 * and either has an allowed extension or is accepted by some item type.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.BuildLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.ZipTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.xuml.api.tasks.libraries.LibraryItemTypeService;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class XlibZipTask extends ZipTask {
    /**
     * The Factory matches this id exactly, so it names the single xlib build task.
     */
    public static String TASK_ID = "library.build.xlib";

    private final LibraryItemTypeService libraryItemTypeService;

    public XlibZipTask(SourceManager sourceManager, String id, LibraryItemTypeService libraryItemTypeService) {
        super(sourceManager, id);
        this.libraryItemTypeService = libraryItemTypeService;
    }

    public XumlProject getProject() {
        return ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
    }

    @Override
    protected Path[] getInputFolderPaths() {
        // Empty, so the archive content comes only from the explicit file map in getInputFiles.
        return new Path[0];
    }

    @Override
    protected Map<String, File> getInputFiles() {
        // Keys are entry names inside the archive; a repeated key keeps only the last file put.
        Map<String, File> result = new HashMap<>();
        // {project-name}.lrep:
        result.put(getProject().getName() + Extensions._lrep, ((CacheAbleTask) getSourceManager().getSource(BuildLibraryTask.TASK_ID)).getDestinationFile());
        // library-descriptor.json:
        result.put(Files.library_descriptor_json, ((CacheAbleTask) getSourceManager().getSource(Folders.library_ + Files.library_descriptor_json)).getDestinationFile());
        // forms/{form.form}/library-form.json:
        Set<String> exposedForms = FormHelper.getLibraryForms(getSourceManager());
        if (!exposedForms.isEmpty()) {
            // Each exposed form becomes an entry under the forms folder; the cast requires its
            // library-form source to be a FileSource.
            exposedForms.forEach(form -> result.put(
                    Files.forms__FORM_library_form_json(form),
                    ((FileSource) getSourceManager().getSource(Files.form__FORM_library_form_json(form))).getFile()));
        }
        // Item-type files are added last, so an entry name they reuse replaces an earlier one.
        libraryItemTypeService.getItemTypes().forEach(
                itemType -> result.putAll(itemType.getXlibZipInputFiles(getSourceManager()))
                );
        return result;
    }

    @Override
    public File getDestinationFile() {
        // The destination is derived from the project name, not from the task id: the library path
        // for that name, under the work folder.
        return new File(sourceManager.getWorkFolder(), Files.library__PROJECTNAME_xlib(getProject().getName()));
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xlib;
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // Starts from the set returned by the base getSourceSet, then adds the project file, the
        // form JSON sources and each item type's before-sources.
        Set<String> result = super.getSourceSet();
        result.add(Files.project_xml);
        result.addAll(FormHelper.getFormJsonDocumentSourceSet(getSourceManager()));
        libraryItemTypeService.getItemTypes().forEach(
                itemType->result.addAll(itemType.getXlibZipBeforeSourceSet(getSourceManager()))
        );
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // The same descriptor id that getInputFiles reads and that LibraryDescriptorTask's Factory
        // matches.
        result.add(Folders.library_ + Files.library_descriptor_json);
        result.add(BuildLibraryTask.TASK_ID);
        Set<String> exposedForms = FormHelper.getLibraryForms(getSourceManager());
        if (!exposedForms.isEmpty()) {
            exposedForms.forEach(form -> result.add(Files.form__FORM_library_form_json(form)));
        }
        libraryItemTypeService.getItemTypes().forEach(
                itemType -> result.addAll(itemType.getXlibZipSourceSet(getSourceManager()))
                );
        return result;
    }

    @Override
    protected boolean doFilter(Path path) {
        // For example, "lib.lrep" passes through its extension; any other name passes only if some
        // item type accepts its path relative to the work folder. Path.relativize throws
        // IllegalArgumentException if only one of the two paths is absolute.
        String fileName = path.getFileName().toString();
        return super.doFilter(path)
                && (Stream.of(ALLOWED_EXTENSIONS).anyMatch(fileName::endsWith)
                || libraryItemTypeService.getItemTypes().stream().anyMatch(type -> type.isAllowedInXlib(getSourceManager().getWorkFolder().toPath().relativize(path).toString()))
        );
    }

    /**
     * Suffixes tested with endsWith on the bare file name.
     */
    private static final String[] ALLOWED_EXTENSIONS = {Extensions._descriptor_json, Extensions._form_json, Extensions._lrep};

    public static class Factory extends TaskFactory {

        /**
         * Handed to each task it creates, so every XlibZipTask uses the same item types.
         */
        LibraryItemTypeService libraryItemTypeService;

        public Factory(LibraryItemTypeService libraryItemTypeService, Double priority) {
            super(priority);
            this.libraryItemTypeService = libraryItemTypeService;
        }

        @Override
        public Boolean matchId(String id) {
            return id.equals(TASK_ID);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            return new XlibZipTask(sourceManager, id,libraryItemTypeService);
        }
    }
}
