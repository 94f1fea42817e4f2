package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Writes the text of one source with every begin token + key + end token replaced by the value of
 * the key, e.g. "${placeholder.name}" with the default tokens.
 */
public abstract class SubstitutionTask extends CacheAbleTask {

    public SubstitutionTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    protected abstract String getSourceId();

    protected Map<String, String> getSubstitutions() {
        return new HashMap<>();
    }

    protected String getBeginToken() {
        return "${";
    }

    protected String getEndToken() {
        return "}";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add(getSourceId());
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try (InputStream in = ((InputStreamSource) getSource(getSourceId())).getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            for (Map.Entry<String, String> substitution : getSubstitutions().entrySet()) {
                // A null value leaves the placeholder empty.
                text = text.replace(getBeginToken() + substitution.getKey() + getEndToken(),
                        substitution.getValue() == null ? "" : substitution.getValue());
            }
            Files.createDirectories(getDestinationFile().getAbsoluteFile().getParentFile().toPath());
            Files.write(getDestinationFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }
}
