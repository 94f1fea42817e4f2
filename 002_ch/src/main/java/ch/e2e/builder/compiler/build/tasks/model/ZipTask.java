/*
 * Packs files into a zip archive at the destination file. executeTask first recreates the
 * destination as an empty file. It then recursively walks each folder from getInputFolderPaths and
 * adds every path that passes doFilter, named relative to that folder. Finally it adds each
 * getInputFiles entry under its map key. By default the input is one work-folder directory named
 * like the destination without its extension, no extra files are added, and directories are
 * filtered out.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipTask extends CacheAbleTask {
    public ZipTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._zip;
    }

    private void putSourceInZipEntry(ZipOutputStream zs, Path sourcePath, String zipEntryPath) {
        if (doFilter(sourcePath)) {
            try {
                // Backslashes become forward slashes, so a relative path "a\b.txt" is stored as
                // "a/b.txt". A failure on one entry is reported and the caller moves on to the
                // next entry.
                zs.putNextEntry(new ZipEntry(zipEntryPath.replaceAll("\\\\", "/")));
                Files.copy(sourcePath, zs);
            } catch (IOException e) {
                getErrorHandler().error(e);
            } finally {
                try {
                    // closeEntry runs in finally, so a failed copy does not leave the entry open
                    // when the next putNextEntry is called.
                    zs.closeEntry();
                } catch (IOException e) {
                    getErrorHandler().error(e);
                }
            }
        }
    }


    protected Path[] getInputFolderPaths() {
        // Resolves the destination path without extension against the work folder, giving one
        // folder whose contents become the archive.
        return new Path[]{getSourceManager().getWorkFolder().toPath().resolve(getDestinationFilePathWithoutExtension())};
    }

    /**
     * Keys are entry names inside the zip and values are the files to copy; a key equal to a
     * walked entry's name makes putNextEntry throw a ZipException, which is reported.
     */
    protected Map<String, File> getInputFiles() {
        return new HashMap<>();
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            //region initialize destination file
            Files.deleteIfExists(getDestinationFile().toPath());
            // createFile fails on an existing file, which is why the old archive is deleted first.
            Files.createDirectories(getDestinationFile().getParentFile().toPath());
            Path destinationPath = Files.createFile(getDestinationFile().toPath());

            //endregion

            //region open zip output stream
            try (ZipOutputStream zs = new ZipOutputStream(Files.newOutputStream(destinationPath))) {
                //region - put input folder paths to zip stream
                for (Path inputPath : getInputFolderPaths()) {
                    try (Stream<Path> paths = Files.walk(inputPath)) {
                        // The walk includes inputPath itself, which relativizes to an empty name;
                        // doFilter drops it because it is a directory. A missing input folder
                        // throws here and stops the remaining input, which is reported below.
                        paths.forEach(path -> putSourceInZipEntry(zs, path, inputPath.relativize(path).toString()));
                    }
                }
                //endregion

                //region - put input files to zip stream
                for (Map.Entry<String, File> inputFile : getInputFiles().entrySet()) {
                    putSourceInZipEntry(zs, inputFile.getValue().toPath(), inputFile.getKey());
                }

                //endregion
            }
            //endregion

        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }

    protected boolean doFilter(Path path) {
        // Directories must stay excluded, because Files.copy cannot stream a directory into the
        // zip.
        return !Files.isDirectory(path);
    }
}
