/*
 * Extends UnzipTask for library archives whose ids end in the library zip file list extension. The
 * archive id is the destination path with the xlib extension in place of the list extension. Each
 * item type from the LibraryItemTypeService can add its own sources, and extra target paths for
 * each entry. Entries ending in the lrep extension also get the library's lrep path, which is the
 * id Library2LrepIdlTask reads. The nested Factory creates these tasks for matching ids and hands
 * each one the same service.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.UnzipTask;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.xuml.api.tasks.libraries.LibraryItemTypeService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;

public class UnzipLibraryTask extends UnzipTask {

    private final LibraryItemTypeService libraryItemTypeService;

    public UnzipLibraryTask(SourceManager sourceManager, String id, LibraryItemTypeService libraryItemTypeService) {
        super(sourceManager, id);
        this.libraryItemTypeService = libraryItemTypeService;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> set = new HashSet<>();
        set.add(getSourceId());
        libraryItemTypeService.getItemTypes().forEach(itemType -> set.addAll(itemType.getUnzipSourceSet(getSourceManager())));
        return set;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library + Extensions._zip_file_list;
    }

    @Override
    protected String getSourceId() {
        // A destination foo with the list extension reads the archive foo with the xlib extension,
        // in the same folder.
        return getDestinationFilePathWithoutExtension() + Extensions._library_xlib;
    }

    @Override
    protected List<String> getEntryTargetPath(ZipEntry zipEntry) {
        // One entry can go to several paths: first the parent's defaults, then each item type's
        // additions, then the lrep path. The list keeps that order and may hold duplicates.
        ArrayList<String> paths = new ArrayList<>(super.getEntryTargetPath(zipEntry));
        libraryItemTypeService.getItemTypes().forEach(itemType -> paths.addAll(itemType.getUnzipTargetPaths(zipEntry, sourceManager)));
        if (zipEntry.getName().endsWith(Extensions._lrep)) {
            paths.add(Files.libs__LIBRARY_lrep(getDestinationFileNameWithoutExtension()));
        }
        return paths;
    }

    public static class Factory extends TaskFactory {

        LibraryItemTypeService libraryItemTypeService;

        public Factory(LibraryItemTypeService libraryItemTypeService, Double priority) {
            super(priority);
            this.libraryItemTypeService = libraryItemTypeService;
        }

        @Override
        public Boolean matchId(String id) {
            return id.endsWith(Extensions._library + Extensions._zip_file_list);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            return new UnzipLibraryTask(sourceManager, id, libraryItemTypeService);
        }
    }
}
