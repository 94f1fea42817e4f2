package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * A file or folder of the project (or of the work folder).
 */
public class ProjectFileSource implements FileSource, InputStreamSource {

    private final File file;

    public ProjectFileSource(File file) {
        this.file = file;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * The SHA-256 digest of the content; a folder digests the names and contents of everything
     * below it. A missing file gives an empty string.
     */
    @Override
    public String getHash() {

        if (!file.exists()) {
            return "";
        }

        try {
            MessageDigest digest = DigestUtils.getSha256Digest();
            update(digest, file, "");
            return Hex.encodeHexString(digest.digest());
        }
        catch (IOException e) {
            Logging.logger.warning("Cannot hash '" + file + "': " + e.getMessage());
            return "";
        }
    }

    private static void update(MessageDigest digest, File file, String name) throws IOException {

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Sorted so that the digest does not depend on the listing order of the file system.
            Arrays.sort(children);
            for (File child : children) {
                update(digest, child, name + "/" + child.getName());
            }
        }
        else {
            digest.update(name.getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                DigestUtils.updateDigest(digest, in);
            }
        }
    }
}
