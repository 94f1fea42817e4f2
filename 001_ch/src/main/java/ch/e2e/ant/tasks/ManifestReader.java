/*
 * Ant task that opens a jar, reads its manifest and turns every attribute into an Ant user
 * property. Main attributes produce names like "Manifest-Version", and per-entry sections produce
 * "section|name". An optional prefix is added as "prefix.name". A missing manifest fails the build
 * unless failOnManifestMissing is false, in which case no properties are set.
 */
package ch.e2e.ant.tasks;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ManifestReader extends Task {
    private File    jarfile;
    private String  prefix;
    /**
     * The default is true, so a jar without a manifest fails the build unless the attribute is
     * switched off.
     */
    private boolean failOnManifestMissing = true;    
    
    public void setJarfile(File jarfile) {
		this.jarfile = jarfile;
	}

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    public void setFailOnManifestMissing(boolean failOnManifestMissing) {
        this.failOnManifestMissing = failOnManifestMissing;
    }
    
    public void execute () throws BuildException {
        Manifest manifest;
        if (jarfile == null) throw new BuildException ("The attribute jarfile must be set.");
        if (!jarfile.exists()) throw new BuildException ("The file '" + jarfile.getAbsolutePath() +"' does not exists.");
        try{
        	// This local JarFile shadows the jarfile field, so this.jarfile is used where the File
        	// path is needed.
        	final JarFile jarfile = new JarFile(this.jarfile);
        	try {
        	manifest = jarfile.getManifest();
        	// When the manifest is missing and failing is switched off, the null check below skips
        	// all property setting.
        	if (manifest == null && this.failOnManifestMissing) 
               throw new BuildException ("The file '" + this.jarfile.getAbsolutePath() +"' does not contain a manifest.");
            if (manifest != null){
                addManifestProperties(manifest.getMainAttributes(),"");
                for (String section : manifest.getEntries().keySet()){
                   addManifestProperties(manifest.getAttributes(section),section);
                }
            }
        	} finally {
        		// The jar is closed in finally, so it is released even when the missing-manifest
        		// BuildException is thrown.
        		jarfile.close();
        	}
        } catch (final IOException ioe){
        	throw new BuildException(ioe);
        }
    }
    
    private void addManifestProperties(final Attributes attributes,String section){
       // An empty section name marks the main attributes and gets no separator; for example
       // section "com/x/" with prefix "mf" gives "com/x/|mf.Implementation-Title".
       if (section.length() > 0) section += '|';
       for (final Object key : attributes.keySet()){
          final Attributes.Name name = (Attributes.Name)key;
          final String value = attributes.getValue(name);
          // User properties are used, so values read here override properties of the same name
          // that already exist in the project.
          if (this.prefix == null) this.getProject().setUserProperty(section + name.toString(),value);
          else this.getProject().setUserProperty(section + this.prefix + '.' + name.toString(),value);
      }
  }
}
