/*
 * Builds Ant Project objects from build files found on the class path. Each file is parsed once
 * and cached as a DOM document by name. Every request works on a deep copy that gets the
 * installer's taskdef elements prepended and its basedir attribute set to an absolute path, and
 * that copy is then written to a temporary file. getProject sets ant.file and the installer
 * properties on a new Project, initialises it and parses that temporary file. The cache is a
 * static map shared by all callers, and addAntDocument can seed it so the class path is not
 * searched for that name.
 */
package ch.e2e.installer;

import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class loads an ant file and returns the ant project for it.
 */
public class AntfileFactory implements InstallerConstants
{
  /**
   * Maps an antfile name to its parsed Document. Entries are never removed, and later lookups
   * clone them rather than change them.
   */
  private static HashMap antfiles = new HashMap();

  /**
   * A document stored here under a name replaces the class path resource for that name in
   * getBuildFile.
   */
  public static void addAntDocument(String antfile, Document antDocument)
  {
    antfiles.put(antfile, antDocument);
  }
  
  /**
   * If the basedir parameter is null, the basedir attribute of the antfile
   * is used; otherwise the basedir parameter is used.
   */
  public static Project getProject(String antfile, Properties properties, File basedir)
  {
    if (antfile == null)
    {
      // A null name falls back to build.xml, which is then looked up like any other name.
      antfile = "build.xml";
    }
    File buildFile = getBuildFile(antfile, properties, basedir);

    Project project = new Project();
    // ant.file points at the temporary copy, not at the class path resource. The installer
    // properties are set before init and parse, so the build file can refer to them while it is
    // read.
    project.setProperty( "ant.file" , buildFile.getAbsolutePath() );
    addProperties(project, properties);
    project.init();
    ProjectHelper.getProjectHelper().parse(project, buildFile);
    return project;
  }  
  
  public static File getBuildFile(String antfile, Properties properties, File basedir)
  {
    File result = null;
    // A cached document is copied before it is changed, so its own basedir attribute is kept.
    Document antDocument = (Document)antfiles.get(antfile);
    try
    {
      if (antDocument == null)
      {
        antDocument = getAntDocumentFromClasspath(antfile);
        // Only the first lookup of a name parses the resource; later lookups use this cached
        // document.
        antfiles.put(antfile, antDocument);
      }
      antDocument = (Document)antDocument.cloneNode(true);
      Element root = antDocument.getDocumentElement();
      createTaskDefs(antDocument, root);
      // The check runs before any file is written, so a missing basedir attribute means no build
      // file is produced.
      if (! root.hasAttribute("basedir"))
      {
        throw new InstallerConfigurationException("The attribute "
            + "'basedir' in the project element of the antfile " + antfile + " must be set.");
      }
      String basedirStr;
      if (basedir == null)
      {
        basedirStr = root.getAttribute("basedir");
        // Property references in the attribute are replaced from the installer properties, and the
        // resulting directory is created if it does not exist. A basedir passed by the caller is
        // used as given and is not created.
        basedirStr = StringTools.replaceProperties(basedirStr, properties);
        basedir = new File(basedirStr);
        basedirStr = basedir.getAbsolutePath();
        if (! basedir.exists())
        {
          basedir.mkdirs();
        }
      }
      else
      {
        basedirStr = basedir.getAbsolutePath();
      }
      // In both branches the attribute ends up absolute, e.g. a passed basedir of "inst" becomes
      // the current working directory followed by "inst".
      root.setAttribute("basedir", basedirStr);
      result = printBuildFile(antDocument);
    }
    catch (Exception ex)
    {
      // Every failure, including a missing basedir attribute, goes to the installer's error
      // handler; if that call returns, the caller receives null.
      Installer.getInstance().showErrorAndExit(ex);
    }
    return result;
  }

  private static Document getAntDocumentFromClasspath(String antfile) throws ParserConfigurationException, SAXException,
      IOException
  {
    // The resource is searched through the system class loader, not through the loader of this
    // class.
    ClassLoader classLoader = ClassLoader.getSystemClassLoader();
    InputStream buildFileIn = classLoader.getResourceAsStream(antfile);
    if (buildFileIn == null)
    {
      Installer.getInstance().showErrorAndExit("Could not find antfile '" + antfile
          + "' in the classpath.");
      
    }
    return DomUtilities.parse(buildFileIn, false, false);
  }

  /**
   * Inserts the taskdefs of the installer tasks at the start of the project element.
   */
  private static void createTaskDefs(Document doc, Element root)
  {
    // Each new taskdef is inserted before the one created just before it. They therefore end up
    // ahead of the original children in reverse creation order, with removeuninstaller first and
    // installerunzip last. With an empty project element, firstChild is null and insertBefore
    // appends.
    Node firstChild = root.getFirstChild();
    Element taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "installerunzip");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.InstallerUnzipTask");
    root.insertBefore(taskDef, firstChild);
    
    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "fileunzip");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.UnzipTask");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "shortcut");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.Shortcut");
    root.insertBefore(taskDef, firstChild);
    
    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "textfile");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.CreateTextFileTask");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "registry");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.RegistryTask");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "output");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.Output");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "replacestring");
    taskDef.setAttribute("classname", "ch.e2e.ant.StringReplacer");
    root.insertBefore(taskDef, firstChild);
    
    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "loop");
    taskDef.setAttribute("classname", "ch.e2e.ant.TokenizerLoop");
    root.insertBefore(taskDef, firstChild);
    
    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "uninstaller");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.Uninstaller");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "uninstall");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.UninstallTask");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "report");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.ReportTask");
    root.insertBefore(taskDef, firstChild);

    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "reporter");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.Reporter");
    root.insertBefore(taskDef, firstChild);
    
    firstChild = taskDef;
    taskDef = doc.createElement("taskdef");
    taskDef.setAttribute("name", "removeuninstaller");
    taskDef.setAttribute("classname", "ch.e2e.installer.ant.RemoveUninstaller");
    root.insertBefore(taskDef, firstChild);
  }

  /**
   * Writes the document to a temporary build file and returns it.
   */
  private static File printBuildFile(Document buildDoc) throws Exception
  {
    File buildFile = File.createTempFile("build", ".xml");   
    // The temporary copy is deleted only when the virtual machine terminates normally.
    buildFile.deleteOnExit();
    if (! buildFile.getParentFile().exists())
    {
      buildFile.getParentFile().mkdirs();
    }
    DomUtilities.serialize(buildFile, buildDoc, true);
    return buildFile;
  }

  private static void addProperties(Project project, Properties properties)
  {
    // Every key is copied through getString. Keys must be Strings, or the cast fails with a
    // ClassCastException.
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      project.setProperty(key, properties.getString(key));
    }
  }
}
