/*
 * Merges an XSLT stylesheet and every file it includes, recursively, into one document and writes
 * it as a single zip entry. execute checks the attributes, parses the source file, then clones it
 * and empties the clone's root, so only the root element and its attributes remain. It then walks
 * the original's children. Includes are parsed and flattened in place, scripts are kept once per
 * implements-prefix, named templates must be unique across files, and output elements are kept
 * only from the root file. Namespaces and extension-element-prefixes gathered from every file's
 * root are finally written back onto the merged root.
 */
package ch.e2e.ant.tasks;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Xslt compiler task.
 */
public class XsltCompilerTask extends Task {

    private File srcdir;
    private File tempdir;
    private String src;
    private String srcSuffix = "xsl";
    private String binSuffix = "bin";
    private File output;
    /**
     * Files already inlined, compared by File.equals, that is by path; a repeated or cyclic
     * include of the same path is skipped.
     */
    private ArrayList<File> includedFiles = new ArrayList<File>();
    /**
     * Maps a prefix to its namespace URI; the first declaration seen for a prefix wins.
     */
    private HashMap<String, String> nameSpaces = new HashMap<String, String>();
    /**
     * Ordered list without duplicates, joined later into the extension-element-prefixes attribute.
     */
    private ArrayList<String> elementPrefixes = new ArrayList<String>();
    /**
     * Maps each named template to the file that defined it, so duplicates across files can be
     * rejected.
     */
    private HashMap<String, File> templates = new HashMap<String, File>();

    /**
     * {@inheritDoc}
     */
    public void execute() throws BuildException {

        checkParameter();

        // For example, src "a/b" with the default suffix resolves to srcdir/a/b.xsl.
        File srcfile = new File(srcdir, src + '.' + srcSuffix);
        String filename = srcfile.getName();
        File startDir = srcfile.getParentFile();
        File scriptFile = new File(startDir, filename);
        Document xsltDoc = loadScriptFile(scriptFile);
        // The clone keeps the root element and its attributes; the original's children are
        // re-added below through the filters in addNode.
        Document newDoc = (Document)xsltDoc.cloneNode(true);

        removeAllChilds(newDoc.getDocumentElement());

        ArrayList<String> scripts = new ArrayList<String>();

        // The root file is read before any include, so its namespace declarations win over
        // same-prefix ones in included files.
        readNamespacesAndExtension(xsltDoc);
        checkPackageEntry(xsltDoc, srcfile);
        // true marks the root file, so its output elements are kept.
        importAllIncludes(xsltDoc, newDoc, true, scripts, srcfile);
        // Runs after the whole walk, because scripts and the namespaces of all included files are
        // only complete then.
        checkScripts(newDoc, scripts);
        saveDocument(newDoc);
    }

    private void checkScripts(Document newDoc, ArrayList scripts) {

        Element root = newDoc.getDocumentElement();

        int length = scripts.size();
        // Each script prefix becomes an extension element prefix, and one without a namespace
        // declared in any file fails the build.
        for (int i = 0; i < length; i++) {
            String script = (String)scripts.get(i);
            if (!elementPrefixes.contains(script)) {
                elementPrefixes.add(script);
            }
            if (!nameSpaces.containsKey(script)) {
                throw new BuildException("No namespace found for xsl:script '" + script + "'.");
            }
        }
        setElementPrefixes(root);
        setNamespaces(root);
    }

    private void setNamespaces(Element root) {
        for (String prefix : nameSpaces.keySet()) {
            root.setAttribute("xmlns:" + prefix, nameSpaces.get(prefix));
        }
    }

    private void setElementPrefixes(Element root) {

        int length;
        StringBuffer elementPrefixAttr = new StringBuffer();

        length = elementPrefixes.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                String prefix = elementPrefixes.get(i);
                elementPrefixAttr.append(prefix).append(' ');
            }
            // The substring drops the trailing space, so ["a", "b"] becomes "a b"; with no
            // prefixes the attribute is not set.
            root.setAttribute("extension-element-prefixes", elementPrefixAttr.substring(0, elementPrefixAttr.length() - 1));
        }
    }

    private void checkParameter() throws BuildException {
        if (srcdir == null) {
            throw new BuildException("The attribute 'srcdir' must be set.");
        }
        if (src == null) {
            throw new BuildException("The attribute 'src' must be set.");
        }
        if (output == null) {
            throw new BuildException("The attribute 'output' must be set.");
        }
    }

    /**
     * Set the input source directory.
     * @param srcdir Source directory.
     */
    public void setSrcdir(File srcdir) {
        this.srcdir = srcdir;
    }

    /**
     * Set the temporary directory.
     * @param tempdir Temp directory.
     */
    public void setTempdir(File tempdir) {
        this.tempdir = tempdir;
    }

    /**
     * Set the source file.
     * @param src Name of the source file relativ to the source directory.
     */
    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Set the output directory.
     * @param output Output directory.
     */
    public void setOutput(File output) {
        this.output = output;
    }

    /**
     * Set the suffix of the source file. Default is 'xsl'.
     * @param srcSuffix Suffix of the source file.
     */
    public void setSrcSuffix(String srcSuffix) {
        this.srcSuffix = srcSuffix;
    }

    /**
     * Set the suffix of the compiled file. Default is 'bin'.
     * @param binSuffix Suffix of the compiled file.
     */
    public void setBinSuffix(String binSuffix) {
        this.binSuffix = binSuffix;
    }

    private Document loadScriptFile(File scriptFile) throws BuildException {
        try {
            // Any parse failure is wrapped into a BuildException.
            return DomUtilities.parse(scriptFile, false, false);
        } catch (Exception ex) {
            throw new BuildException(ex);
        }
    }

    /**
     * Read all namespaces and extension-element-prefixes.
     * @param xsltDoc Document where the namespaces are read.
     */
    private void readNamespacesAndExtension(Document xsltDoc) {

        NamedNodeMap attributes = xsltDoc.getDocumentElement().getAttributes();
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            Attr attribute = (Attr)attributes.item(i);
            String name = attribute.getName();
            if (name.startsWith("xmlns:")) {
                addNamespaces(name, attribute);
            } else if (name.equals("extension-element-prefixes")) {
                addElementPrefixes(attribute);
            }
        }
    }

    private void addNamespaces(String name, Attr attribute) {
        // Drops the six characters of "xmlns:", so "xmlns:xsl" gives the prefix "xsl".
        String namespaceName = name.substring(6);
        if (!nameSpaces.containsKey(namespaceName)) {
            nameSpaces.put(namespaceName, attribute.getValue());
        }
    }

    private void addElementPrefixes(Attr attribute) {

        String value = attribute.getValue();
        // Splits only on spaces; runs of spaces give no empty tokens.
        StringTokenizer tokenizer = new StringTokenizer(value, " ");
        while (tokenizer.hasMoreTokens()) {
            String prefix = tokenizer.nextToken();
            if (!elementPrefixes.contains(prefix)) {
                elementPrefixes.add(prefix);
            }
        }
    }

    /**
     * Adds all includes recursively
     */
    private void importAllIncludes(Document xsltDoc, Document newDoc, boolean rootDoc, ArrayList<String> scripts, File srcfile) {

        Element stylesheet = xsltDoc.getDocumentElement();
        NodeList childs = stylesheet.getChildNodes();
        int length = childs.getLength();
        for (int i = 0; i < length; i++) {
            Node child = childs.item(i);
            // Text nodes, such as whitespace between elements, are skipped.
            if (child.getNodeType() != Node.TEXT_NODE) {
                addNode(child, newDoc, scripts, srcfile, rootDoc);
            }
        }
    }

    private void addNode(Node child, Document newDoc, ArrayList<String> scripts, File srcfile, boolean rootDoc) {

        // Nodes without a local name, such as comments, are dropped. Elements are matched by local
        // name only, whatever their namespace.
        String localName = child.getLocalName();
        if (localName != null) {
            if (localName.equals("include")) {
                // The href is resolved against the directory of the file that contains the
                // include.
                addIncludesFile(child, srcfile.getParentFile(), newDoc, scripts, srcfile);
            } else if (localName.equals("script")) {
                addScriptDefinition(child, scripts, newDoc);
            } else if (localName.equals("template")) {
                addTemplate((Element)child, srcfile, newDoc);
            } else {
                addChild(child, rootDoc, localName, newDoc);
            }
        }
    }

    private void addChild(Node child, boolean rootDoc, String localName, Document newDoc) {

        // Output elements from included files are dropped, so only the root file's output settings
        // survive.
        if ((child.getNodeType() != Node.COMMENT_NODE) && ((rootDoc && localName.equals("output")) || (!localName.equals("output")))) {
            child = newDoc.importNode(child, true);
            newDoc.getDocumentElement().appendChild(child);
        }
    }

    private void addScriptDefinition(Node child, ArrayList<String> scripts, Document newDoc) {

        // Only the first script per implements-prefix is copied; later ones with the same prefix
        // are dropped silently.
        String prefix = ((Element)child).getAttribute("implements-prefix");
        if (!scripts.contains(prefix)) {
            scripts.add(prefix);
            child = newDoc.importNode(child, true);
            newDoc.getDocumentElement().appendChild(child);
        }
    }

    private void addTemplate(Element template, File srcfile, Document newDoc) {

        // Unnamed templates are always copied and are never checked for duplicates.
        if (template.hasAttribute("name")) {
            String name = template.getAttribute("name");
            if (templates.containsKey(name)) {
                File file = templates.get(name);
                // A second template with the same name fails the build, naming both files.
                throw new BuildException("template '" + name + "' defined in " + srcfile.getAbsolutePath() + " is allready defined in " +
                    file.getAbsolutePath());
            } else {
                templates.put(name, srcfile);
                Element importedElement = (Element)newDoc.importNode(template, true);
                newDoc.getDocumentElement().appendChild(importedElement);
            }
        } else {
            Element importedElement = (Element)newDoc.importNode(template, true);
            newDoc.getDocumentElement().appendChild(importedElement);
        }
    }

    private void addIncludesFile(Node child, File startDir, Document newDoc, ArrayList<String> scripts, File srcfile) {

        String filename = ((Element)child).getAttribute("href");
        File scriptFile = new File(startDir, filename);
        if (!includedFiles.contains(scriptFile)) {
            // The file is recorded before it is checked and parsed, so a self-include or include
            // cycle stops here instead of recursing.
            includedFiles.add(scriptFile);
            if (!scriptFile.exists()) {
                String message =
                    "Includes file '" + FileUtilities.getAbsolutePath(scriptFile) + "' of script '" +
                        FileUtilities.getAbsolutePath(srcfile) + "' not found.";
                log("ERROR: " + message);
                throw new BuildException(message);
            }
            Document includedDoc = loadScriptFile(scriptFile);
            // The included file's namespaces are registered before its own includes are walked.
            checkPackageEntry(includedDoc, scriptFile);
            readNamespacesAndExtension(includedDoc);
            // false drops this file's output elements. scriptFile becomes the base, so nested
            // hrefs resolve relative to it.
            importAllIncludes(includedDoc, newDoc, false, scripts, scriptFile);
        }
    }

    private void saveDocument(Document xsltDoc) {

        if (tempdir != null) {
            // The optional readable copy is written before the zip.
            writeTempFiles(xsltDoc);
        }

        ZipOutputStream outputStream = null;
        // For example, src "main" with the default suffix writes output/main.bin, holding one zip
        // entry named main.bin.
        File outputFile = new File(output, src + '.' + binSuffix);
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }

        try {
            outputStream = new ZipOutputStream(new FileOutputStream(outputFile));
            outputStream.putNextEntry(new ZipEntry(outputFile.getName()));
            DomUtilities.serialize(outputStream, xsltDoc, false);
        } catch (Throwable ex) {
            // Any failure, including errors, is wrapped so that Ant reports it as a build failure.
            throw new BuildException(ex);
        } finally {
            // If the stream was never opened, outputStream is null; the exceptions from flush and
            // close are swallowed, so only the wrapped build failure propagates.
            try {
                outputStream.flush();
            } catch (Exception ex) {
            }
            try {
                outputStream.close();
            } catch (Exception ex) {
            }
        }
    }

    private void writeTempFiles(Document xsltDoc) {
        try {
            File file = new File(tempdir, src + ".xsl");
            // Only the last path component of src is kept, always with ".xsl", so src "a/b" gives
            // tempdir/b.xsl regardless of srcSuffix.
            file = new File(tempdir, file.getName());
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            DomUtilities.serialize(file, xsltDoc, true);
        } catch (Exception ex) {
            // A failure here is only printed and does not fail the build.
            System.out.println(ex);
        }
    }

    private void removeAllChilds(Element element) {

        NodeList childs = element.getChildNodes();

        int length = childs.getLength();
        for (int i = 0; i < length; i++) {
            // The NodeList is live, so the first child is removed each time. Removing item(i)
            // would skip nodes: with three children, the later indexes would already be past the
            // end.
            element.removeChild(childs.item(0));
        }
    }

    /**
     * Only logs warnings and never fails the build.
     */
    private void checkPackageEntry(Document xsltDoc, File srcfile) {

        String packageName = getPackageName(xsltDoc);

        if (packageName.length() == 0) {
            log("WARNING: package entry is not defined in " + srcfile.getAbsoluteFile().getAbsolutePath());
        } else {
            String dirPath = FileUtilities.getAbsolutePath(srcfile.getParentFile());
            // For example, the directory /x/ch/e2e/util becomes ".x.ch.e2e.util", which ends with
            // package "ch.e2e.util". The test is textual, so "e2e.util" would match too.
            dirPath = dirPath.replace(File.separatorChar, '.');
            if (!dirPath.endsWith(packageName)) {
                log("WARNING: package entry and directory don't match in file '" + FileUtilities.getAbsolutePath(srcfile) + "'.");
            }
        }
    }

    /**
     * XSL comments, starting with package, must have format
     * <code>&lt;!-- package ..... --&gt;</code>
     */
    private String getPackageName(Document xsltDoc) {

        String packageName = null;

        // Only top-level comments outside the root element are searched.
        NodeList children = xsltDoc.getChildNodes();
        int length = children.getLength();
        // The loop stops at the first comment with a line containing "package". A comment without
        // one yields null, and the search moves on to the next comment.
        for (int i = 0; i < length && packageName == null; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.COMMENT_NODE) {
                packageName = getPackage(node.getNodeValue());
            }
        }
        return packageName == null ? "" : packageName;
    }

    private String getPackage(String comment) {

        String packageName = null;
        String[] lines = comment.split("\n");

        for (int i = 0; i < lines.length && packageName == null; i++) {
            int index = lines[i].indexOf("package");
            if (index != -1) {
                // index + 7 skips the word "package" itself, so " package ch.e2e.util " gives
                // "ch.e2e.util". A line with nothing after the word gives "", which still ends the
                // search and leads to the missing-package warning.
                packageName = lines[i].substring(index + 7).trim();
            }
        }
        return packageName;
    }
}
