package ch.e2e.builder.compiler.build.tasks.source;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * A class-path resource; its id is {@link #resourceIdPrefix} followed by the resource path.
 */
public class JavaResourceSource implements InputStreamSource {

    public static String resourceIdPrefix = "resource:";

    private final String id;

    public JavaResourceSource(String id) {
        this.id = id;
    }

    /**
     * The resource named by the id, or null if there is none.
     */
    public static URL getResource(String id) {
        return JavaResourceSource.class.getClassLoader().getResource(id.substring(resourceIdPrefix.length()));
    }

    @Override
    public InputStream getInputStream() throws IOException {
        URL resource = getResource(id);
        if (resource == null) {
            throw new IOException("Resource not found: " + id);
        }
        return resource.openStream();
    }

    @Override
    public String getHash() {
        try (InputStream in = getInputStream()) {
            return DigestUtils.sha256Hex(in);
        }
        catch (IOException e) {
            return "";
        }
    }
}
