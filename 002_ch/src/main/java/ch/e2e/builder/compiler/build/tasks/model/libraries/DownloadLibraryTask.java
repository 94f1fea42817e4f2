/*
 * Downloads a library archive from an asset repository into the destination file. Factory creates
 * the task for ids ending in the xlib extension. The library name taken from the destination file
 * selects a JSON usage descriptor, whose repository, name and version are passed to
 * AssetRepositoryService.getXlib. The returned stream is then copied to the destination. A missing
 * archive is raised as fatal error FLIB0001, and isUpToDate stays false while the error handler
 * holds errors.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.assetRepository.AssetRepositoryService;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.error.TaskFatalError;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlLibraryUsage;

import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadLibraryTask extends CacheAbleTask {
    /**
     * Supplied by the Factory that creates this task.
     */
    private final AssetRepositoryService assetRepositoryService;

    public DownloadLibraryTask(SourceManager sourceManager, String id, AssetRepositoryService assetRepositoryService) {
        super(sourceManager, id);
        this.assetRepositoryService = assetRepositoryService;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getSourceId());
        return result;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_xlib;
    }

    private String getSourceId() {
        // The descriptor id is built from the destination name without extension, so each
        // library's xlib task reads that same library's usage descriptor.
        return Files.libs__LIBRARY_library_xml(getDestinationFileNameWithoutExtension());
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            JsonDocumentSource source = (JsonDocumentSource) getSource(getSourceId());
            // Without a descriptor there is nothing to download, and the task ends without
            // reporting an error.
            if (source == null) return;
            XumlLibraryUsage libraryUsage = source.getJsonDocument(XumlLibraryUsage.class);
            // try-with-resources accepts a null resource and skips close for it, so the null check
            // below is reached safely.
            try (InputStream xlib = assetRepositoryService.getXlib(libraryUsage.getRepository(), libraryUsage.getName(), libraryUsage.getVersion())) {
                if (xlib == null) {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("name", libraryUsage.getName());
                    parameters.put("version", libraryUsage.getVersion());
                    parameters.put("repository", libraryUsage.getRepository());
                    // The name, version and repository parameters let the FLIB0001 message say
                    // which archive was not found.
                    getErrorHandler().fatalError(new TaskFatalError("FLIB0001", parameters));
                } else {
                    getDestinationFile().getParentFile().mkdirs();
                    // REPLACE_EXISTING lets a new download overwrite an archive from an earlier
                    // run.
                    java.nio.file.Files.copy(xlib, getDestinationFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (Exception e) {
            getErrorHandler().error(e);
        }

    }

    @Override
    public boolean isUpToDate() {
        // Recorded errors force a rerun even when the base check would accept the output; the &&
        // skips that check in that case.
        return !getErrorHandler().hasErrors() && super.isUpToDate();
    }

    /**
     * Creates a DownloadLibraryTask for each matching id, passing the factory's repository service
     * and its priority to TaskFactory.
     */
    public static class Factory extends TaskFactory {

        AssetRepositoryService assetRepositoryService;

        public Factory(AssetRepositoryService assetRepositoryService, Double priority) {
            super(priority);
            this.assetRepositoryService = assetRepositoryService;
        }


        @Override
        public Boolean matchId(String id) {
            // Matching is by suffix alone: any id ending with Extensions._library_xlib is
            // accepted.
            return id.endsWith(Extensions._library_xlib);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            return new DownloadLibraryTask(sourceManager, id, assetRepositoryService);
        }

    }
}
