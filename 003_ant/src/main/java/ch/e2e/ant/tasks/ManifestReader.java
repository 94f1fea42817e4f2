package ch.e2e.ant.tasks;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Reads a jar manifest and sets the entries to ant properties.
 */
public class ManifestReader extends Task {

    private File jarfile;
    private String prefix;
    private boolean failOnManifestMissing = true;

    /**
     * Set the jarfile which is processed.
     * 
     * @param jarfile The jarfile to set.
     */
    public void setJarfile(File jarfile) {
        this.jarfile = jarfile;
    }

    /**
     * Set the prefix which is added to each manifest name.
     * 
     * @param prefix The prefix to set.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Set whether the task fails when the jar does not contain a manifest or not. If the flag
     * is false and the jar does not contain a manifest, no properties are set.
     * 
     * @param failOnManifestMissing <code>true</code> if the task fails when no manifest is
     *   found, <code>false</code> otherwise.
     */
    public void setFailOnManifestMissing(boolean failOnManifestMissing) {
        this.failOnManifestMissing = failOnManifestMissing;
    }

    /**
     * Executes the task.
     * 
     * @throws BuildException Thrown when an error occurs.
     */
    public void execute() throws BuildException {

        if (jarfile == null) {
            throw new BuildException("The attribute jarfile must be set.");
        }
        if (!jarfile.exists()) {
            throw new BuildException("The file '" + jarfile.getAbsolutePath() + "' does not exists.");
        }

        // The local JarFile shadows the field; this.jarfile still refers to the File.
        try (JarFile jarfile = new JarFile(this.jarfile)) {
            Manifest manifest = jarfile.getManifest();

            // With the flag off, a jar without manifest sets no properties and the task ends
            // without error.
            if (manifest == null && failOnManifestMissing) {
                throw new BuildException("The file '" + this.jarfile.getAbsolutePath() + "' does not contain a manifest.");
            }

            if (manifest != null) {
                addManifestProperties(manifest.getMainAttributes(), "");
                for (String section : manifest.getEntries().keySet()) {
                    addManifestProperties(manifest.getAttributes(section), section);
                }
            }
        } catch (IOException ioex) {
            throw new BuildException(ioex);
        }
    }

    /**
     * Adds the specified manifest properties to ant.
     * 
     * @param attributes The attributes to set.
     * @param section The section to prepend to each name.
     */
    private void addManifestProperties(Attributes attributes, String section) {

        if (section.length() > 0) {
            // Section attributes get keys of the form section|name, e.g. Foo in section a/B.class
            // becomes a/B.class|Foo; main attributes use the bare name.
            section += '|';
        }

        for (Object key : attributes.keySet()) {
            Attributes.Name name = (Attributes.Name)key;
            String value = attributes.getValue(name);

            if (prefix == null) {
                // User properties override any value already set, so repeated runs replace earlier
                // values.
                getProject().setUserProperty(section + name.toString(), value);
            } else {
                // The prefix sits after the section: with prefix m the key becomes
                // a/B.class|m.Foo, and m.Foo for main attributes.
                getProject().setUserProperty(section + prefix + '.' + name.toString(), value);
            }
        }
    }

}
