package ch.e2e.builder.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Short ids for names that are used as folder names. An id file is a properties file: the key
 * "id.file.version" with the value VERSION, then one "name=id" line per name.
 */
public class UniqueIdService {

    public static final String VERSION_KEY = "id.file.version";
    public static final String VERSION = "1";

    /**
     * @return name to id
     * @throws WrongIDFileVersionException if the file has no or another version
     */
    public static HashMap<String, String> loadUniqueIds(File idFile) throws WrongIDFileVersionException {
        Properties ids = new Properties();
        try (InputStream in = new FileInputStream(idFile)) {
            ids.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!VERSION.equals(ids.remove(VERSION_KEY))) {
            throw new WrongIDFileVersionException("Id file " + idFile + " has not the version " + VERSION);
        }
        HashMap<String, String> result = new HashMap<>();
        for (String name : ids.stringPropertyNames()) {
            result.put(name, ids.getProperty(name));
        }
        return result;
    }

    /**
     * The id of the name if it has one; otherwise the prefix, or the prefix with the lowest number
     * appended that no other name uses.
     *
     * @param existing name to id
     */
    public static String createUniqueId(String name, String prefix, Map<String, String> existing) {
        if (existing.containsKey(name)) {
            return existing.get(name);
        }
        String id = prefix;
        for (int i = 1; existing.containsValue(id); i++) {
            id = prefix + i;
        }
        return id;
    }

}
