/*
 * Builds Ant Project objects from build files named by path or classpath resource, or from
 * documents registered beforehand, caching one entry per antfile string. When a base directory is
 * requested, or the basedir attribute resolves differently under the overrides, the DOM is edited
 * in memory and serialized to a temporary file, which Ant's parser then reads. getProject drives
 * the flow: it loads or reuses the entry, reconciles basedir, creates the project, applies
 * overrides, registers task and type definitions, and parses.
 */
package ch.e2e.ant.gui.configuration;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Normally, build.xml is used to configure the project. Sometimes other configurations are interesting: this class allows
 * to override build.xml-defaults.
 */
public class DefaultAntProjectFactory extends AntProjectFactory {

    private class AntDocument {

        /**
         * Null when an existing file is used unchanged, or when no classpath resource was found.
         */
        private Document document;
        /**
         * The file handed to Ant's parser: the named file itself or a temporary copy of document.
         */
        private File buildFile;
        /**
         * True once document was edited or came from the classpath; it makes getAntDocument write
         * a temporary copy.
         */
        private boolean changed = false;

    }

    /**
     * Keyed by the antfile string as passed, so two spellings of one path get separate entries.
     */
    private Hashtable<String, AntDocument> antDocuments = new Hashtable<String, AntDocument>();

    /**
     * @see ch.e2e.ant.gui.configuration.AntProjectFactory#registerAntDocument(java.lang.String, org.w3c.dom.Document)
     */
    public void registerAntDocument(String antfile, Document document) {

        // The first registration wins; later documents for the same key, or keys already loaded by
        // getProject, are ignored.
        if (!antDocuments.containsKey(antfile)) {

            AntDocument antDocument = new AntDocument();
            antDocument.document = document;

            antDocuments.put(antfile, antDocument);

        }

    }

    /**
     * Returns a {@link org.apache.tools.ant.Project} which corresponds to antfile and basedir.
     * 
     * @param antfile file with build configuration
     * @param overrides properties used to resolve and override project settings
     * @param basedir base directory of the build configuration
     * @return the parsed Ant project
     * @throws IOException
     * @throws TransformerException errors by serialisation (see {@link DomUtilities#serialize(File, Document, boolean)})
     */
    public Project getProject(String antfile, Properties overrides, File basedir) throws IOException, TransformerException {

        AntDocument antDocument;

        antDocument = antDocuments.get(antfile);

        // Reload also when the entry used an existing file unparsed but a basedir is now
        // requested, because adjusting basedir needs the DOM.
        if (antDocument == null || (antDocument.document == null && basedir != null)) {

            antDocument = getAntDocument(antfile, overrides, basedir);
            antDocuments.put(antfile, antDocument);

        }

        Project project = null;

        if (antDocument != null) {

            // An existing build file without a requested basedir is parsed as it stands.
            if (antDocument.buildFile != null && antDocument.buildFile.exists()) {

                if (basedir != null) {
                    checkBasedir(basedir, antDocument, overrides);
                }

            } else if (antDocument.document != null) {

                // Registered documents have no build file yet: resolve basedir, align or add it,
                // then always write a fresh temporary file.
                Element root = antDocument.document.getDocumentElement();
                boolean basedirSet = checkBasedirProperties(root, overrides, antDocument);

                if (basedirSet && basedir != null) {
                    antDocument.changed |= compareBasedir(root, new File(antfile), basedir, overrides);
                } else if (!basedirSet) {
                    antDocument.changed = true;
                    setBasedir(basedir, new File(antfile), root);
                }

                antDocument.buildFile = createBuildFile(antDocument.document);

            }

            project = new Project();

            project.setProperty("ant.file", antDocument.buildFile.getAbsolutePath());

            addProperties(project, overrides);

            // Custom definitions are registered after init and before parse, so the build file can
            // refer to them.
            project.init();

            addTaskdefs(project);
            addTypedefs(project);

            ProjectHelper.getProjectHelper().parse(project, antDocument.buildFile);

        }

        return project;

    }

    /**
     * Replaces basedir with the absolute requested directory when the resolved path differs, then
     * writes the document back to buildFile, a temporary copy or the file named by antfile, even
     * if nothing changed.
     */
    private void checkBasedir(File basedir, AntDocument antDocument, Properties overrides) throws IOException, TransformerException {

        Element root = antDocument.document.getDocumentElement();
        String projectBasedir = root.getAttribute("basedir");
        File realBasedir = new File(StringTools.replaceProperties(projectBasedir, overrides));
        // File.equals compares paths literally, so a resolved relative value such as "app" never
        // equals an absolute requested directory and is replaced.
        if (!basedir.equals(realBasedir)) {
            root.setAttribute("basedir", FileUtilities.getAbsolutePath(basedir));
        }

        DomUtilities.serialize(antDocument.buildFile, antDocument.document, true);

    }

    /**
     * Registers tasks from each named resource bundle (key is the task name, value the class
     * name), then from the explicit map; a bundle that cannot be found is skipped silently.
     */
    private void addTaskdefs(Project project) {

        ArrayList<String> taskdefResources = this.getTaskdefResources();

        for (String resource : taskdefResources) {

            try {

                ResourceBundle properties = ResourceBundle.getBundle(resource);
                Enumeration keys = properties.getKeys();

                while (keys.hasMoreElements()) {

                    String name = (String) keys.nextElement();
                    String classname = properties.getString(name);

                    try {

                        project.addTaskDefinition(name, Class.forName(classname));

                    } catch (Throwable e) {

                        // Here a failing class only prints a warning, whereas one from the
                        // explicit map below aborts with a BuildException.
                        System.out.println("WARNING: " + e.getMessage());

                    }

                }

            } catch (MissingResourceException e) {

            }

        }

        HashMap taskdefs = this.getTaskdefs();
        Iterator it = taskdefs.keySet().iterator();

        while (it.hasNext()) {

            String name = (String) it.next();
            String classname = (String) taskdefs.get(name);

            try {

                project.addTaskDefinition(name, Class.forName(classname));

            } catch (ClassNotFoundException e) {

                throw new BuildException(e);

            }

        }

    }

    /**
     * Same two sources as addTaskdefs, for data types, but a class that cannot be found in a
     * bundle also aborts with a BuildException.
     */
    private void addTypedefs(Project project) {
        ArrayList typedefResources = this.getTypedefResources();

        for (Object typedefResource : typedefResources) {
            String resource = (String) typedefResource;

            try {

                ResourceBundle properties = ResourceBundle.getBundle(resource);
                Enumeration keys = properties.getKeys();

                while (keys.hasMoreElements()) {

                    String name = (String) keys.nextElement();
                    String classname = properties.getString(name);

                    try {

                        project.addDataTypeDefinition(name, Class.forName(classname));

                    } catch (ClassNotFoundException e) {

                        throw new BuildException(e);

                    }

                }

            } catch (MissingResourceException e) {

            }

        }

        HashMap typedefs = this.getTypedefs();
        Iterator it = typedefs.keySet().iterator();

        while (it.hasNext()) {

            String name = (String) it.next();
            String classname = (String) typedefs.get(name);

            try {

                project.addDataTypeDefinition(name, Class.forName(classname));

            } catch (ClassNotFoundException e) {

                throw new BuildException(e);

            }

        }

    }

    /**
     * Returns a AntBuild-Document which corresponds to the antfile-parameter. This is a file (with ant-configuration) or a
     * classpath-resource. If the file exists and the basedir-parameter is <code>null</code>, the file is used unchanged.
     * 
     * @param antfile
     * @param basedir
     * @return AntBuild-Document
     * @throws TransformerException
     * @throws IOException
     */
    private AntDocument getAntDocument(String antfile, Properties overrides, File basedir) throws TransformerException, IOException {

        File buildFile = new File(antfile);
        AntDocument antDocument;

        // Nothing is parsed here; the entry keeps a null document and the file itself becomes
        // buildFile.
        if (buildFile.exists() && basedir == null) {

            antDocument = new AntDocument();

        } else {

            // Reads the file if it exists, else the classpath resource; a missing resource leaves
            // document null and buildFile at a nonexistent path.
            antDocument = getAntDocument(buildFile, antfile);

            if (antDocument.document != null) {

                Element root = antDocument.document.getDocumentElement();

                boolean basedirSet = checkBasedirProperties(root, overrides, antDocument);

                // A present basedir is compared with a requested one; an absent basedir is added,
                // which counts as a change.
                if (basedirSet && basedir != null) {

                    antDocument.changed |= compareBasedir(root, buildFile, basedir, overrides);

                } else if (!basedirSet) {

                    antDocument.changed = true;
                    setBasedir(basedir, buildFile, root);

                }

                // An unchanged parsed file keeps its own path instead of a temporary copy.
                if (antDocument.changed) {
                    buildFile = createBuildFile(antDocument.document);
                }

            }

        }

        antDocument.buildFile = buildFile;

        return antDocument;

    }

    /**
     * Without a requested basedir, the build file's parent directory is used.
     */
    private void setBasedir(File basedir, File buildFile, Element root) {

        String absolutePath;
        if (basedir == null) {
            absolutePath = FileUtilities.getAbsolutePath(buildFile.getParentFile());
        } else {
            absolutePath = FileUtilities.getAbsolutePath(basedir);
        }

        root.setAttribute("basedir", absolutePath);

    }

    /**
     * Stores the basedir text as resolved by StringTools.replaceProperties with overrides, marking
     * the entry changed only when the text differs; returns whether the attribute existed.
     */
    private boolean checkBasedirProperties(Element root, Properties overrides, AntDocument antDocument) {

        boolean basedirSet = root.hasAttribute("basedir");

        if (basedirSet) {

            String projectBasedir = root.getAttribute("basedir");
            String realBasedir = StringTools.replaceProperties(projectBasedir, overrides);

            if (!projectBasedir.equals(realBasedir)) {

                root.setAttribute("basedir", realBasedir);
                antDocument.changed = true;

            }

        }

        return basedirSet;

    }

    /**
     * Each call creates a new temporary file named build…xml, deleted when the JVM exits.
     */
    private File createBuildFile(Document document) throws IOException, TransformerException {

        File buildFile;

        buildFile = File.createTempFile("build", ".xml");
        buildFile.deleteOnExit();

        if (!buildFile.getParentFile().exists()) {
            buildFile.getParentFile().mkdirs();
        }

        DomUtilities.serialize(buildFile, document, true);

        return buildFile;

    }

    /**
     * A relative resolved value is taken against the build file's directory when that file exists.
     * Example: ".." in /p/sub/build.xml gives /p/sub/.., which File.equals does not match with a
     * requested /p, so the attribute becomes /p and true is returned.
     */
    private boolean compareBasedir(Element root, File buildFile, File basedir, Properties overides) {

        boolean documentChanged = false;

        String basedirStr = StringTools.replaceProperties(root.getAttribute("basedir"), overides);

        File documentBasedir = new File(basedirStr);

        if (!documentBasedir.isAbsolute()) {

            if (buildFile.exists()) {

                documentBasedir = new File(buildFile.getParentFile(), basedirStr);

            } else {

                documentBasedir = new File(new File(""), basedirStr);

            }

        }

        if (!basedir.equals(documentBasedir)) {

            root.setAttribute("basedir", FileUtilities.getAbsolutePath(basedir));
            documentChanged = true;

        }

        return documentChanged;

    }

    /**
     * Any read or parse failure is rethrown as a BuildException.
     */
    private AntDocument getAntDocument(File buildFile, String antfile) {

        AntDocument antDocument = null;

        try {

            // An existing file takes precedence over a classpath resource of the same name.
            if (buildFile.exists()) {

                antDocument = new AntDocument();
                antDocument.document = DomUtilities.parse(buildFile, false, false);

            } else {

                antDocument = getAntDocumentFromClasspath(antfile);

            }

        } catch (Exception e) {
            throw new BuildException(e);
        }

        return antDocument;

    }

    private AntDocument getAntDocumentFromClasspath(String antfile) throws ParserConfigurationException, SAXException, IOException {

        AntDocument antDocument = new AntDocument();

        InputStream in;
        // The system class loader is used when the thread has no context loader.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        if (classLoader == null) {
            in = ClassLoader.getSystemResourceAsStream(antfile);
        } else {
            in = classLoader.getResourceAsStream(antfile);
        }

        // Only a found resource is marked changed, so it is written to a temporary file for Ant to
        // parse.
        if (in != null) {

            antDocument.document = DomUtilities.parse(in, false, false);
            antDocument.changed = true;

        }

        return antDocument;

    }

}
