/*
 * Extracts every file entry of one archive, named by getSourceId, into the work folder and records
 * the relative paths it wrote, in write order, as the task's outputs. Subclasses choose the source
 * and may send an entry to one or more targets by overriding getTargetFolder or
 * getEntryTargetPath. Directory entries are skipped because the parent folders are created for
 * each file. The archive is read as a stream when its source offers one, otherwise from its file.
 */
package ch.e2e.builder.compiler.build;

import ch.e2e.builder.compiler.build.tasks.MultipleOutputsCacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips one source archive into the work folder; the destination is the list of the written
 * files (.zip.file.list).
 */
public abstract class UnzipTask extends MultipleOutputsCacheAbleTask
{
    /**
     * Insertion ordered and free of duplicates; it is cleared at the start of each run so it lists
     * only the files of the latest extraction.
     */
    private final Set<String> destinationFiles = new LinkedHashSet<>();

    public UnzipTask(SourceManager sourceManager, String id)
    {
        super(sourceManager, id);
    }

    protected abstract String getSourceId();

    /**
     * The folder the entries go to, relative to the work folder; by default the destination path
     * without extension, e.g. "libs/L" for "libs/L.zip.file.list".
     */
    protected String getTargetFolder()
    {
        return getDestinationFilePathWithoutExtension();
    }

    /**
     * The paths, relative to the work folder, an entry is written to.
     */
    protected List<String> getEntryTargetPath(ZipEntry zipEntry)
    {
        List<String> paths = new ArrayList<>();
        paths.add(getTargetFolder() + Folders.SEPARATOR + zipEntry.getName());
        return paths;
    }

    @Override
    protected String getDestinationFileExtension()
    {
        return Extensions._zip_file_list;
    }

    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result = super.getSourceSet();
        // Adding the archive id makes it a dependency that is built first and, by default through
        // getSourcesToCheck, part of the digest deciding whether extraction runs again.
        result.add(getSourceId());
        return result;
    }

    @Override
    protected Set<String> getDestinationFiles()
    {
        return destinationFiles;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException
    {
        destinationFiles.clear();
        try(ZipInputStream zip = new ZipInputStream(openSource()))
        {
            for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                if(entry.isDirectory())
                {
                    continue;
                }
                List<String> targets = getEntryTargetPath(entry);
                Path first = null;
                for(String target : targets)
                {
                    // Both the work folder and the target are made absolute and normalized before
                    // comparing. An entry name such as ../x therefore lands outside the base,
                    // fails the startsWith test and stops the whole run with an error.
                    Path base = getBaseDirectory().toAbsolutePath().normalize();
                    Path path = base.resolve(target).normalize();
                    if(!path.startsWith(base))
                    {
                        throw new IllegalStateException("Zip entry outside the work folder: " + entry.getName());
                    }
                    Files.createDirectories(path.getParent());
                    // The stream can be read once; further targets are copies of the first.
                    if(first == null)
                    {
                        // Copying from the zip stream reads only the current entry, up to its end,
                        // so the loop can move on to the next entry.
                        Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
                        first = path;
                    }else
                    {
                        Files.copy(first, path, StandardCopyOption.REPLACE_EXISTING);
                    }
                    destinationFiles.add(target);
                }
            }
        }catch(Exception e)
        {
            // Any failure, including a rejected entry or an unreadable archive, is recorded as a
            // task error. Files written before it stay on disk and in destinationFiles.
            getErrorHandler().error(e);
        }
    }

    private InputStream openSource() throws Exception
    {
        Source source = getSource(getSourceId());
        if(source instanceof InputStreamSource)
        {
            return ((InputStreamSource) source).getInputStream();
        }
        // A source that is not an InputStreamSource is cast to FileSource; any other kind fails
        // the cast, which is caught and reported above.
        return new FileInputStream(((FileSource) source).getFile());
    }
}
