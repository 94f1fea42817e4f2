/*
 * Records every output file a cacheable task produces in a file-list record, written as the task's
 * destination file after each run, and reads that record back to decide whether the task is stale.
 * isUpToDate first defers to the parent check, then compares the stored compiler version, then
 * requires each listed output to exist under the work folder. The record is read lazily, once,
 * into a field. Saving builds a fresh record and does not update that field.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.tasks.cache.FileList;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class MultipleOutputsCacheAbleTask extends CacheAbleTask
{
    /**
     * Holds the record loaded by getFileList. It stays null until the first isUpToDate call that
     * gets past the parent check.
     */
    private FileList resultFileList;

    public MultipleOutputsCacheAbleTask(SourceManager sourceManager, String id)
    {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension()
    {
        return Extensions._file_list;
    }

    protected Path getBaseDirectory()
    {
        return getSourceManager().getWorkFolder().toPath();
    }

    protected abstract Set<String> getDestinationFiles();

    public boolean isUpToDate()
    {
        if(!super.isUpToDate())
        {
            return false;
        }
        FileList resultFileList = getFileList();

        // A version mismatch only counts as stale when the list has entries. An empty list,
        // including the fallback used when the record cannot be read, skips this check, and
        // allMatch over no keys then returns true.
        if(!resultFileList.compilerVersion.equals(getCompilerVersion()) && !resultFileList.files.isEmpty())
        {
            return false;
        }

        return resultFileList.files.keySet()
                                   .stream()
                                   .allMatch(destinationFile -> Files.exists(getBaseDirectory().resolve(destinationFile)));
    }

    /**
     * Any failure to read or parse the destination file yields an empty FileList. That empty list
     * is kept for all later calls on this instance.
     */
    private FileList getFileList()
    {
        if(resultFileList == null)
        {
            try
            {
                resultFileList = JaxbUtils.unmarshalXml(getDestinationFile(), FileList.class);
            }
            catch(Exception e)
            {
                resultFileList = new FileList();
            }
        }
        return resultFileList;
    }

    private void saveFileList()
    {
        FileList fileLists = new FileList();
        fileLists.compilerVersion = getCompilerVersion();

        // Keys come from a Set, so Collectors.toMap sees no duplicate keys. Values are never null,
        // because getDestinationHash always returns a string.
        fileLists.files.putAll(getDestinationFilesHashes());

        JaxbUtils.marshalXml(fileLists, getDestinationFile());
    }

    private Map<String, String> getDestinationFilesHashes()
    {
        return getDestinationFiles().stream()
                                    .collect(Collectors.toMap(Function.identity(), this::getDestinationHash));
    }

    /**
     * Looks the id up in the source manager first. If no source is registered, it hashes the file
     * at that relative path under the work folder instead. An empty hash or any exception is
     * stored as the literal string "null".
     */
    private String getDestinationHash(String id)
    {
        try
        {
            Source source = getSourceManager().getSource(id);
            if(source == null)
            {
                source = new ProjectFileSource(new File(getSourceManager().getWorkFolder(), id));
            }
            String hash = String.valueOf(source.getHash());
            return hash.isEmpty() ? "null" : hash;
        }catch(Exception e)
        {
            return "null";
        }
    }


    protected void afterExecute()
    {
        // The file list is written before the parent's after-execute step runs.
        saveFileList();

        super.afterExecute();
    }

}
