/*
 * Builds one JSON file by reading each source from getSourcesToMerge, in sorted id order, into a
 * fresh object and writing the result pretty-printed. Those ids also join the source set, so they
 * are built and hashed before the merge.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Merges JSON objects into the destination file. Nested objects are merged member by member;
 * any other value of a later source replaces the earlier one. Sources are taken in id order.
 */
public abstract class MergeJsonTask extends CacheAbleTask
{
    /**
     * One mapper serves all instances and is never reconfigured after creation.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public MergeJsonTask(SourceManager sourceManager, String id)
    {
        super(sourceManager, id);
    }

    protected abstract Set<String> getSourcesToMerge();

    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result = super.getSourceSet();
        result.addAll(getSourcesToMerge());
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException
    {
        try
        {
            ObjectNode merged = objectMapper.createObjectNode();
            // Sorting fixes precedence. If a.json and b.json both set "x" to a scalar, the value
            // from b.json wins because it is merged last.
            for(String sourceId : new TreeSet<>(getSourcesToMerge()))
            {
                // Every merged source must offer an input stream; any other kind fails the cast
                // and is recorded as an error.
                try(InputStream in = ((InputStreamSource) getSource(sourceId)).getInputStream())
                {
                    // A source whose root is an array or a scalar has no fields, so it adds
                    // nothing.
                    merge(merged, objectMapper.readTree(in));
                }
            }
            getDestinationFile().getAbsoluteFile().getParentFile().mkdirs();
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(getDestinationFile(), merged);
        }catch(Exception e)
        {
            // Read or parse failures are recorded as task errors. Because writing happens last, no
            // new destination is written in that case.
            getErrorHandler().error(e);
        }
    }

    private static void merge(ObjectNode target, JsonNode source)
    {
        Iterator<Map.Entry<String, JsonNode>> fields = source.fields();
        while(fields.hasNext())
        {
            Map.Entry<String, JsonNode> field = fields.next();
            JsonNode existing = target.get(field.getKey());
            // Merging {"a":{"y":2}} into {"a":{"x":1}} gives {"a":{"x":1,"y":2}}. If the later "a"
            // were [1], the array would replace the object.
            if(existing instanceof ObjectNode && field.getValue().isObject())
            {
                merge((ObjectNode) existing, field.getValue());
            }else
            {
                // Copying means later merges into this subtree change only the merged tree.
                target.set(field.getKey(), field.getValue().deepCopy());
            }
        }
    }
}
