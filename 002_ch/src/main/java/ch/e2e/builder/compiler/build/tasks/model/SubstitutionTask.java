package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the text of one source with every begin token + key + end token replaced by the value of
 * the key, e.g. "${placeholder.name}" with the default tokens.
 */
public abstract class SubstitutionTask extends CopyTask {

    public SubstitutionTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    protected Map<String, String> getSubstitutions() {
        return new HashMap<>();
    }

    protected String getBeginToken() {
        return "${";
    }

    protected String getEndToken() {
        return "}";
    }

    /**
     * Writes the text of the source with the placeholders replaced.
     */
    @Override
    protected void writeToDestinationFile(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (Map.Entry<String, String> substitution : getSubstitutions().entrySet()) {
            // A null value leaves the placeholder empty.
            text = text.replace(getBeginToken() + substitution.getKey() + getEndToken(),
                    substitution.getValue() == null ? "" : substitution.getValue());
        }
        Files.createDirectories(getDestinationFile().getAbsoluteFile().getParentFile().toPath());
        Files.write(getDestinationFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
