/*
 * Packs the files found beside the resources zip into that zip. The input folder is the
 * destination's parent folder, and doFilter drops bookkeeping files and the archive itself.
 * getSourceSet adds one security authorizations JSON per BPMN JSON source, so those files count as
 * inputs.
 */
package ch.e2e.builder.compiler.build.tasks.model.resources;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.ZipTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

public class ResourcesZipTask extends ZipTask {

    public ResourcesZipTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    public static Boolean select(String id) {
        // Any id ending with the resources zip name is claimed, whatever folder comes before it.
        return id.endsWith(Files.resources_zip);
    }

    /**
     * Files whose names end with any of these suffixes are left out of the archive.
     */
    private static final String[] EXTENSIONS_TO_FILTER_OUT = {
            Extensions._hash,
            ".errors",
            Extensions._sources,
            Extensions._file_list
    };

    @Override
    protected Path[] getInputFolderPaths() {
        return new Path[]{getDestinationFile().getParentFile().toPath()};
    }

    @Override
    protected boolean doFilter(Path path) {
        // Path.endsWith compares whole name elements, so this drops the archive itself rather than
        // any name that merely ends in the same characters. Without this check, the zip could be
        // packed into itself.
        return super.doFilter(path) && !path.endsWith(Files.resources_zip) &&
                Stream.of(EXTENSIONS_TO_FILTER_OUT).noneMatch(path.getFileName().toString()::endsWith);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();

        // An IOException while listing the sources is rethrown unchecked, so no partial set is returned.
        try {
            // For example, a source named order plus the BPMN JSON extension adds the
            // authorizations file built for process order.
            sourceManager.getSourceFilesStream()
                    .map(path -> path.getFileName().toString())
                    .filter(filename -> filename.endsWith(Extensions._bpmn_json))
                    .forEach(filename -> {
                        if (filename.endsWith(Extensions._bpmn_json)) {
                            result.add(Files.resources_security__PROCESS_bpmn_authorizations_json(filename.replace(Extensions._bpmn_json, "")));
                        }
                    });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        return result;
    }
}
