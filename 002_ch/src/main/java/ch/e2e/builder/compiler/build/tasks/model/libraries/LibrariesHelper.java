/*
 * Collects library names for a project and maps them to descriptor source ids. The names come from
 * files in the project's libs folder that end with the library JSON extension, with that extension
 * removed. By default the two compiler libraries PAS_Platform and PAS Form Elements are added.
 * getDescriptorsSourceSet turns each name into its descriptor id.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class LibrariesHelper {
    public static final String LIB_PAS_Platform = "PAS_Platform";
    public static final String LIB_PAS_Form_Elements = "PAS Form Elements";

    public static Set<String> getLibrariesNameSet(SourceManager sourceManager) {
        return getLibrariesNameSet(sourceManager, true);
    }

    public static Set<String> getLibrariesNameSet(SourceManager sourceManager, boolean includeCompilerLibraries) {
        Set<String> result = new HashSet<>();

        File librariesFolder = new File(sourceManager.getProjectFolder(), Folders.libs);
        // A missing libs folder contributes no names, leaving only the compiler libraries when
        // they are included.
        if (librariesFolder.exists() && librariesFolder.isDirectory()) {
            // listFiles returns null on an I/O error, which requireNonNull turns into a
            // NullPointerException. replace removes every occurrence of the extension, so "Core"
            // plus the extension yields "Core".
            for (File file : Objects.requireNonNull(librariesFolder.listFiles((dir, name) -> name.endsWith(Extensions._library_json)))) {
                result.add(file.getName().replace(Extensions._library_json, ""));
            }
        }

        if (includeCompilerLibraries) {
            result.addAll(getCompilerLibrariesNameSet());
        }

        return result;
    }

    public static Set<String> getCompilerLibrariesNameSet() {
        // Each call returns a new mutable set, so callers may add to it without affecting later
        // calls.
        return new HashSet<String>() {
            {
                add(LIB_PAS_Platform);
                add(LIB_PAS_Form_Elements);
            }
        };
    }

    public static Set<String> getDescriptorsSourceSet(SourceManager sourceManager) {
        return getDescriptorsSourceSet(sourceManager, true);
    }

    public static Set<String> getDescriptorsSourceSet(SourceManager sourceManager, boolean includeCompilerLibraries) {
        // The result is a set, so names that map to the same descriptor id collapse into one
        // entry.
        return getLibrariesNameSet(sourceManager, includeCompilerLibraries).stream().map(Files::libs_LIBRARY__library_descriptor_xml).collect(Collectors.toSet());
    }
}
