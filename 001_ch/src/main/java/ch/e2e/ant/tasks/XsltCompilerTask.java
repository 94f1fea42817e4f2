/*
 * Ant task that merges an XSLT stylesheet and, recursively, every file it includes into one
 * document, then writes that document as a single-entry zip named src plus binSuffix under output.
 * The merged document keeps the root element and attributes of the source file. It collects the
 * xmlns declarations and extension-element prefixes of every visited file, and the prefixes of
 * script elements, and writes them back on the root. Included files are read only once, named
 * templates must be unique across all files, and output elements are kept only from the root file.
 * Package comments that do not match the directory only log warnings.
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

public class XsltCompilerTask extends Task {
	private File srcdir;
	private File tempdir;
	private String src;
	private String srcSuffix = "xsl";
	private String binSuffix = "bin";
	private File output;
	/**
	 * State shared by the recursive walk: visited include files, namespace declarations (first
	 * declaration of a prefix wins), extension prefixes, and the file where each named template
	 * was first defined.
	 */
	private ArrayList<File> includedFiles = new ArrayList<File>();
	private HashMap<String,String>  nameSpaces = new HashMap<String,String>();
	private ArrayList<String> elementPrefixes = new ArrayList<String>();
	private HashMap<String, File>   templates = new HashMap<String,File>();
	
	public void execute() throws BuildException {
		this.checkParameter();
		File srcfile = new File(this.srcdir, this.src + '.' + this.srcSuffix);
		String filename = srcfile.getName();
		File startDir = srcfile.getParentFile();
		// scriptFile is rebuilt from the parent directory and name, so it points to the same path
		// as srcfile.
		File scriptFile = new File(startDir,filename);
		final Document xsltDoc = this.loadScriptFile(scriptFile);
		// A deep clone emptied of children keeps the root element and its attributes; the merged
		// top-level children are then appended to it in document order.
		final Document newDoc = (Document)xsltDoc.cloneNode(true);
		this.removeAllChilds(newDoc.getDocumentElement());
		ArrayList<String> scripts = new ArrayList<String>(); 
		// The root's namespaces are read before any includes, so its declarations win over those
		// of included files with the same prefix.
		this.readNamespacesAndExtension(xsltDoc);
		this.checkPackageEntry(xsltDoc,srcfile);
		this.importAllIncludes(xsltDoc,newDoc,true,scripts, srcfile);
		// Runs after the whole include tree is walked, because script prefixes and namespaces come
		// from every visited file.
		this.checkScripts(newDoc,scripts);
		this.saveDocument(newDoc);		
	}

	private void checkScripts(final Document newDoc,final ArrayList scripts) {
		final Element root = newDoc.getDocumentElement();
		final int length = scripts.size();
		for (int i=0;i<length;i++){
			String script = (String)scripts.get(i);
			if (!this.elementPrefixes.contains(script)) this.elementPrefixes.add(script);
			// Every script prefix must be declared with xmlns in some visited file; each one also
			// becomes an extension-element prefix.
			if (!this.nameSpaces.containsKey(script)) throw new BuildException ("No namespace found for xsl:script '" + script + "'."); 
		}
		this.setElementPrefixes(root);
		this.setNamespaces(root);
	}

	private void setNamespaces(final Element root) {
		for (String prefix : this.nameSpaces.keySet()){
			root.setAttribute("xmlns:" + prefix,this.nameSpaces.get(prefix));
		}
	}


	private void setElementPrefixes(final Element root) {
		StringBuffer elementPrefixAttr = new StringBuffer();
		final int length = this.elementPrefixes.size();
		if (length > 0){
			for (int i=0;i<length;i++){
				String prefix = (String)this.elementPrefixes.get(i);
				elementPrefixAttr.append(prefix).append(' ');
			}
			// Prefixes are joined with single spaces and the trailing space is cut, for example
			// [a, b] gives "a b". With an empty list the cloned attribute is left unchanged.
			root.setAttribute("extension-element-prefixes",elementPrefixAttr.substring(0,elementPrefixAttr.length()-1));
		}
	}

	private void checkParameter() throws BuildException {
		if (this.srcdir == null) throw new BuildException ("The attribute 'srcdir' must be set.");
		if (this.src == null) throw new BuildException ("The attribute 'src' must be set.");
		if (this.output == null) throw new BuildException ("The attribute 'output' must be set.");
	}

	public void setSrcdir(File srcdir) {
		this.srcdir = srcdir;
	}

	public void setTempdir(File tempdir) {
		this.tempdir = tempdir;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setOutput(File output) {
		this.output = output;
	}

	public void setSrcSuffix(String srcSuffix) {
		this.srcSuffix = srcSuffix;
	}

	public void setBinSuffix(String binSuffix) {
		this.binSuffix = binSuffix;
	}
	
    private Document loadScriptFile(final File scriptFile) throws BuildException {
    	try{
    	   return DomUtilities.parse(scriptFile, false, false);
    	}catch (final Exception ex){
    		throw new BuildException(ex);
    	}
    }

	private void readNamespacesAndExtension(final Document xsltDoc) {
		final NamedNodeMap attributes = xsltDoc.getDocumentElement().getAttributes();
		final int length = attributes.getLength();
		for (int i=0;i<length;i++){
			final Attr attribute = (Attr)attributes.item(i);
			String name = attribute.getName();
			if (name.startsWith("xmlns:")) this.addNamespaces(name, attribute);
			else if (name.equals("extension-element-prefixes")) this.addElementPrefixes(attribute);
		}
	}

	private void addNamespaces(final String name, final Attr attribute) {
		// Six characters are stripped, so "xmlns:js" is stored under "js".
		final String namespaceName = name.substring(6);
		if (!this.nameSpaces.containsKey(namespaceName)) this.nameSpaces.put(namespaceName, attribute.getValue());
	}

	private void addElementPrefixes(final Attr attribute) {
		String value = attribute.getValue();
		// The value is split on spaces, and a prefix already in the list is not added twice.
		StringTokenizer tokenizer = new StringTokenizer(value," ");
		while (tokenizer.hasMoreTokens()){
			String prefix = tokenizer.nextToken();
			if (!this.elementPrefixes.contains(prefix)) this.elementPrefixes.add(prefix);			
		}
	}

	private void importAllIncludes(final Document xsltDoc, final Document newDoc, final boolean rootDoc, final ArrayList<String> scripts,  final File srcfile) {
		final Element stylesheet = xsltDoc.getDocumentElement();
		final NodeList childs = stylesheet.getChildNodes();
		final int length = childs.getLength();
		for (int i=0;i<length;i++){
			final Node child = childs.item(i);
			// Text nodes such as whitespace between elements are skipped; everything else goes to
			// addNode, which dispatches on the local name.
			if (child.getNodeType() != Node.TEXT_NODE) this.addNode(child, newDoc, scripts, srcfile, rootDoc);
		}	
	}

    private void addNode(Node child, final Document newDoc, final ArrayList<String> scripts, final File srcfile, final boolean rootDoc) {
        final String localName = child.getLocalName();
        if (localName != null){
           // Matching uses only the local name, so include, script and template are recognised
           // whatever namespace prefix they use; nodes whose local name is null are ignored.
           if (localName.equals("include")) this.addIncludesFile(child,srcfile.getParentFile(), newDoc, scripts,srcfile);
           else if (localName.equals("script")) this.addScriptDefinition(child, scripts, newDoc);
           else if (localName.equals("template")) this.addTemplate((Element)child,srcfile,newDoc);
           else this.addChild(child, rootDoc, localName, newDoc);
        }
	}
	
	private void addChild(Node child, final boolean rootDoc, final String localName, final Document newDoc) {
	   // Comments are dropped, and an output element is copied only when it comes from the root
	   // document, so included files cannot add their own output settings.
	   if (child.getNodeType() != Node.COMMENT_NODE && ((rootDoc && localName.equals("output")) || !localName.equals("output"))){
	   	  child = newDoc.importNode(child,true);
		  newDoc.getDocumentElement().appendChild(child);
	   }
	}

	private void addScriptDefinition(Node child, final ArrayList<String> scripts, final Document newDoc) {
		final String prefix = ((Element)child).getAttribute("implements-prefix");
		// Only the first script element for each implements-prefix is copied; later ones with the
		// same prefix are dropped.
		if (!scripts.contains(prefix)){
			scripts.add(prefix);
			child = newDoc.importNode(child,true);
		    newDoc.getDocumentElement().appendChild(child);			
		}
	}

    private void addTemplate(Element template, final File srcfile,final Document newDoc) {
    	if (template.hasAttribute("name")){
    		final String name = template.getAttribute("name");
    		// A named template seen again in any file fails the build and names both files;
    		// templates without a name are always copied.
    		if (this.templates.containsKey(name)) {
    		   final File file = this.templates.get(name);
    		   throw new BuildException("template '" + name + "' defined in " + srcfile.getAbsolutePath() + " is allready defined in " + file.getAbsolutePath());
    		}
    		this.templates.put(name, srcfile);
    		template = (Element)newDoc.importNode(template,true);
    		newDoc.getDocumentElement().appendChild(template);
    	}
    	else {
    		template = (Element)newDoc.importNode(template,true);
            newDoc.getDocumentElement().appendChild(template);	
    	}
	}

	private void addIncludesFile(Node child, final File startDir, final Document newDoc, final ArrayList<String> scripts, final File srcfile) {
		final String filename = ((Element)child).getAttribute("href");
		final File scriptFile = new File(startDir,filename);
		// Files are compared by their File path, so each include is loaded only once, even if
		// several files include it.
		if (!this.includedFiles.contains(scriptFile)){
			this.includedFiles.add(scriptFile);
			if (!scriptFile.exists()){
				final String message = "Includes file '" + FileUtilities.getAbsolutePath(scriptFile) + "' of script '" + FileUtilities.getAbsolutePath(srcfile)  + "' not found.";
				this.log("ERROR: " + message);
				throw new BuildException (message);
			}
			final Document includedDoc = this.loadScriptFile(scriptFile);
			// The included file is checked and its namespaces merged before its children are
			// walked; the recursion passes rootDoc false, and hrefs inside it resolve against its
			// own directory.
			this.checkPackageEntry(includedDoc,scriptFile);
			this.readNamespacesAndExtension(includedDoc);
		    this.importAllIncludes(includedDoc, newDoc, false,scripts,scriptFile);			
		}
	}

	private void saveDocument(final Document xsltDoc) {
		if (this.tempdir != null) this.writeTempFiles(xsltDoc);
		ZipOutputStream outputStream = null;
		// For example src "main" with binSuffix "bin" writes output/main.bin, containing one zip
		// entry also named "main.bin".
		File outputFile = new File(this.output,this.src + '.' + this.binSuffix);
		if (!outputFile.getParentFile().exists()) outputFile.getParentFile().mkdirs();
		try {
			outputStream = new ZipOutputStream(new FileOutputStream(outputFile));
			outputStream.putNextEntry(new ZipEntry(outputFile.getName()));
			DomUtilities.serialize(outputStream, xsltDoc, false);
		}catch (final Throwable ex){
			throw new BuildException(ex);
		} finally {
			try {outputStream.flush();} catch (final Exception ex){}
			try {outputStream.close();} catch (final Exception ex){}
		}	
	}

	/**
	 * Writes a readable copy for debugging under tempdir; any failure is only printed, so it never
	 * stops the build.
	 */
	private void writeTempFiles(final Document xsltDoc) {
		try {
			File file = new File(this.tempdir,this.src + ".xsl");
			// Only the last name part is kept, so src "a/b" writes tempdir/b.xsl; the suffix is
			// always ".xsl" whatever srcSuffix says.
			file = new File (this.tempdir,file.getName());
			if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
			DomUtilities.serialize(file, xsltDoc, true);
		}catch (final Exception ex){
			System.out.println(ex);
		}		
	}

	private void removeAllChilds(final Element element) {
		final NodeList childs = element.getChildNodes();
		final int length = childs.getLength();
		// The child NodeList is live and shrinks on each removal, so the first item is removed as
		// many times as the starting length.
		for (int i=0;i<length;i++) element.removeChild(childs.item(0));
	}
	
	private void checkPackageEntry(final Document xsltDoc,final File srcfile){
		String packageName = this.getPackageName(xsltDoc);
		if (packageName.length() == 0) this.log("WARNING: package entry is not defined in " + srcfile.getAbsoluteFile().getAbsolutePath());
		else {
		   String dirPath = FileUtilities.getAbsolutePath(srcfile.getParentFile());
		   // Separators in the directory path become dots, and the package must end that path; for
		   // example directory /src/ch/e2e/xsl matches package "ch.e2e.xsl".
		   dirPath = dirPath.replace(File.separatorChar,'.');
		   if (!dirPath.endsWith(packageName)) this.log("WARNING: package entry and directory don't match in file '"  + FileUtilities.getAbsolutePath(srcfile) + "'.");
		}
	}

	private String getPackageName(final Document xsltDoc) {
		String packageName = null;
		NodeList children = xsltDoc.getChildNodes();
		final int length = children.getLength();
		// Only comments that are direct children of the document are searched, and the first one
		// that contains "package" decides the name.
		for (int i=0;i<length && packageName==null;i++){
			Node node = children.item(i);
			if (node.getNodeType() == Node.COMMENT_NODE) packageName =  this.getPackage(node.getNodeValue());
		}
		return packageName == null ? "" : packageName;
	}

	private String getPackage(final String comment) {
		String packageName = null;
		final String[] lines = comment.split("\n");
		for (int i=0;i<lines.length && packageName == null;i++){
			final int index = lines[i].indexOf("package");
			// The seven characters of "package" are skipped and the rest of the line is trimmed,
			// so " package ch.e2e " gives "ch.e2e".
			if (index != -1) packageName = lines[i].substring(index+7).trim();
		}
		return packageName;
	}
}
