package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/**
 * Copies one source to the destination file.
 */
public abstract class CopyTask extends CacheAbleTask {

    public CopyTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    protected abstract String getSourceId();

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add(getSourceId());
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        // The source must be readable as a stream; any other type fails the cast, and the catch
        // reports it to the error handler.
        try (InputStream in = ((InputStreamSource) getSource(getSourceId())).getInputStream()) {
            writeToDestinationFile(in);
        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }

    protected void writeToDestinationFile(InputStream in) throws IOException {
        Files.createDirectories(getDestinationFile().getAbsoluteFile().getParentFile().toPath());
        Files.copy(in, getDestinationFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
