/*
 * Drives an installation run, either through a Swing window or headless from a properties file.
 * main reads the command-line switches and switches to headless mode when asked, then builds the
 * installer. Its init refuses to continue without administrator rights and sets up logging, look
 * and feel and the jar location; the project is then created and its console and log file wired
 * up. In GUI mode start opens the install frame and this object receives its finished or cancelled
 * event, while headless mode loads and checks the properties and runs the installation directly.
 * Every termination goes through exit: 0 for normal ends, -1 for a missing properties switch, -2
 * for an unreadable properties file, -3 for errors reported through showErrorAndExit.
 */
package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.AntProjectFactory;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.Antcall;
import ch.e2e.installer.ant.Reporter;
import ch.e2e.installer.event.InstallerClosingEvent;
import ch.e2e.installer.event.InstallerClosingListener;
import ch.e2e.io.OutputDestination;
import ch.e2e.io.SystemErrRedirector;
import ch.e2e.io.SystemOutRedirector;
import ch.e2e.logging.JavaConsole;
import ch.e2e.logging.LogManager;
import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.Properties;
import ch.e2e.util.ArgumentParser;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 *  Class for creating the Installer.
 *  This class provides methods executing the Ant build script which installs the application.
 *
 */
public class Installer implements InstallerConstants, Logging, InstallerClosingListener
  {
    private final static String LOGO = "ch/e2e/installer/images/ElrorioPAS-Installer.png";

    private static String macLF = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
    private static String metalLF = "javax.swing.plaf.metal.MetalLookAndFeel";
    private static String motifLF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    private static String windowsLF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

    /**
     * Set in init during construction, so getInstance and showErrorAndExit can reach the object
     * even before the constructor returns.
     */
    private static Installer installer;
    /**
     * Defaults to GUI mode. main clears it for -guiless before any Installer is built, so init
     * already sees the final value.
     */
    static boolean gui = true;

    protected InstallerProject project;

    private String system;

    private InstallFrame installFrame;

    private File jarFile;
    private String propertiesFilename = null;

    Installer(String jarFilename)
      {
        init(jarFilename);
      }

    /**
     * Order matters: setDebugLevel uses the project that setProjectFile creates, and
     * setProjectFile ends the process when no project can be made.
     */
    Installer(File installerFile, String jarFilename, String propertiesFilename, String debugLevel)
      {
        init(jarFilename);
        setProjectFile(installerFile);
        setPropertiesFile(propertiesFilename);
        setDebugLevel(debugLevel);
      }

    protected void setPropertiesFile(String propertiesFilename)
      {
        this.propertiesFilename = propertiesFilename;
      }

    /**
     * A null level leaves the project's own setting untouched.
     */
    protected void setDebugLevel(String debugLevel)
      {
        if (debugLevel != null)
          {
            project.setDebugLevel(debugLevel);
          }
      }

    protected void setProjectFile(File installerFile)
      {
        try
          {
            project = InstallerTools.getInstance().createProject(installerFile);
            if (project == null)
              {
                showErrorAndExit("Could not create the installer project.");
              }
            else
              {
                // The console is only opened in GUI mode; in headless mode the project's flag has
                // no effect.
                if (project.isDebugConsoleEnabled() && gui())
                  {
                    // activate the Java console
                    JavaConsole.getInstance();
                  }

                if (project.getLogfile() != null)
                  {
                    // Parent directories are created first so that Logfile's FileWriter can open
                    // the file. FileWriter opens without append, so an existing log is
                    // overwritten.
                    project.getLogfile().getParentFile().mkdirs();

                    Logfile logfile = new Logfile(project.getLogfile());
                    // The same Logfile is handed to both redirectors, so standard output and
                    // standard error end up in one file.
                    SystemOutRedirector.getInstance().addOutputDestination(logfile);
                    SystemErrRedirector.getInstance().addOutputDestination(logfile);
                  }
              }
          }
        catch (Exception ex)
          {
            // Any failure while creating the project or the log file ends the run with status -3.
            showErrorAndExit(ex);
          }
      }

    /**
     * Same steps as setProjectFile, but the project is built from an already parsed DOM document
     * instead of a file.
     */
    protected void setProjectDocument(Document installerDocument)
      {
        try
          {
            project = InstallerTools.getInstance().createProject(installerDocument);
            if (project == null)
              {
                showErrorAndExit("Could not create the installer project.");
              }
            else
              {
                if (project.isDebugConsoleEnabled() && gui())
                  {
                    // activate the Java console
                    JavaConsole.getInstance();
                  }

                if (project.getLogfile() != null)
                  {
                    project.getLogfile().getParentFile().mkdirs();

                    Logfile logfile = new Logfile(project.getLogfile());
                    SystemOutRedirector.getInstance().addOutputDestination(logfile);
                    SystemErrRedirector.getInstance().addOutputDestination(logfile);
                  }
              }
          }
        catch (Exception ex)
          {
            showErrorAndExit(ex);
          }
      }

    /**
     * Protected so a subclass can supply another logo resource path. init loads it only in GUI
     * mode.
     */
    protected String getLogo()
      {
        return LOGO;
      }

    private void init(String jarFilename)
      {
        // Checked before anything else. No frame exists yet, so a failure is shown in a dialog
        // with a fresh JFrame as parent, or printed to stderr in headless mode.
        if (!runsWithAdministratorPrivileges())
          {
            showErrorAndExit("Error: Installer has to be run with administrator privileges!");
          }

        LogManager.initialize(new Properties("ch.e2e.installer.properties.logging"));

        installer = this;
        readSystem();
        if (gui())
          {
            // The look and feel is set before the logo is loaded and before any window exists, so
            // the install frame is built with it.
            initLookAndFeel();
            InstallFrame.setLogo(ImageLoader.loadIcon(getLogo(), true));
          }

        // The jar location is fixed here, before any project exists, and both getInstallerJarFile
        // and getDataJarFile return it.
        jarFile = createJarfile(jarFilename);
        AntProjectFactory.addTaskdefResource("ch.e2e.installer.properties.taskdefs");
      }

    public static Installer getInstance()
      {
        return installer;
      }

    public InstallFrame getInstallFrame()
      {
        return installFrame;
      }

    /**
     * The stack trace goes to stderr first. The user then sees a fixed heading, the exception
     * class and its message on separate lines, e.g. "Error running installer.",
     * "java.io.IOException", then the message.
     */
    public void showErrorAndExit(Throwable exception)
      {
        exception.printStackTrace();
        showErrorAndExit("Error running installer.\n" + exception.getClass().getName() + "\n" + exception.getMessage());
        logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessage());
        logger.throwing(Installer.class.getName(), "", exception);
       }

    /**
     * showMessageDialog blocks, so in GUI mode the process exits with -3 only after the user
     * dismisses the dialog. Without GUI the message goes to stderr.
     */
    public void showErrorAndExit(String message)
      {
        if (gui())
          {
            JFrame parent = ((installer != null) && (installer.installFrame != null)) ? installer.installFrame : new JFrame();
            JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
          }
        else
          {
            System.err.println(message);
          }
        exit(-3);
      }

    /**
     * The clean-up Antcall is read from the project before the frame is disposed, then run with
     * the project's properties. An IOException or TransformerException from it is logged, and the
     * process still exits with 0.
     */
    protected void close()
      {
        Antcall cleanUp = installer.project.getCleanUp();

        installer.installFrame.setVisible(false);
        installer.installFrame.dispose();

        if (cleanUp != null)
          {
            try
              {
                cleanUp.execute(null, installer.project.getProperties());
              }
            catch (IOException e)
              {
                logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                logger.throwing(getClass().getName(), "", e);
              }
            catch (TransformerException e)
              {
                logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                logger.throwing(getClass().getName(), "", e);
              }
          }
        exit(0);
      }

    public File getInstallerJarFile()
      {
        return jarFile;
      }

    /**
     * Returns the same file as getInstallerJarFile, the one chosen by createJarfile.
     */
    public File getDataJarFile()
      {
        return jarFile;
      }

    /**
     * Listener callback registered in start. A finished run goes through close, so the clean-up
     * Antcall runs.
     */
    public void finished(InstallerClosingEvent event)
      {
        close();
      }

    /**
     * A cancelled run skips the clean-up Antcall and exits with 0 right after
     * Reporter.removeReported.
     */
    public void cancelled(InstallerClosingEvent event)
      {
        Reporter.removeReported();
        exit(0);
      }

    private void readSystem()
      {
        logger.finer("os.name = " + System.getProperty("os.name"));
        logger.finer("os.version = " + System.getProperty("os.version"));
        logger.finer("os.arch = " + System.getProperty("os.arch"));

        // Matching is on the lower-cased os.name: "Windows XP" gives "windows", "SunOS" gives
        // "sunos", and "Linux" or "Mac OS X" give "undefined".
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("windows") != -1)
         {
            system = "windows";
          }
        else if (os.indexOf("sunos") != -1)
          {
            system = "sunos";
          }
        else
          {
            system = "undefined";
          }
      }

    private void initLookAndFeel()
      {
        String laf;

        // With the values readSystem sets, "undefined" reaches the final branch and gets the Metal
        // look and feel.
        if (system.equals("windows"))
          {
            laf = windowsLF;
          }
        else if (system.equals("sunos") || system.equals("unix"))
          {
            laf = motifLF;
          }
        else if (system.equals("macos"))
          {
            laf = macLF;
          }
        else
          {
            laf = metalLF;
          }

        try
          {
            // A look and feel that cannot be loaded on this platform is ignored, leaving Swing's
            // default in place.
            UIManager.setLookAndFeel(laf);
          }
        catch (Exception e)
          {
          }
      }

    void start()
      {
        try
          {
            // The frame is made the parent of configuration dialogs, and this object is registered
            // as its closing listener before it is shown, so finished and cancelled events come
            // back here.
            installFrame = new InstallFrame(project);
            ConfigurationTools.getInstance().setDialogParent(installFrame);
            installFrame.addInstallerClosingListener(this);
            installFrame.showInstallFrame();
          }
        catch (Exception ex)
          {
            showErrorAndExit(ex);
          }
      }

    /**
     * Reached only in headless mode, after main has checked that a properties file was named.
     */
    void startGuiless()
      {
        if (propertiesFilename != null)
          {
            Properties properties = new Properties(new File(propertiesFilename));
            // A file that cannot be read ends the run with -2 before the project is touched.
            if (properties.exists())
              {
                addProperties(properties);
              }
            else
              {
                System.err.println("error: can not read file \"" + propertiesFilename + "\"");
                exit(-2);
              }
          }

        try
          {
            project.executeInstallation();
          }
        catch (Exception ex)
          {
            showErrorAndExit(ex);
          }
      }

    private void addProperties(Properties properties)
      {
        try
          {
            // Validation runs before the properties reach the project, so an incomplete file is
            // never handed on. The resulting IllegalStateException ends the run with -3.
            checkProperties(properties);
            this.project.addProperties(properties);
          }
        catch (Exception e)
          {
            showErrorAndExit(e);
          }
      }

    private void checkProperties(Properties properties)
      {
        checkProperty("console.home", properties);
        checkProperty("console.data", properties);
        checkProperty("services.port", properties);
        checkProperty("shutdown.port", properties);
        checkProperty("adminserver.password", properties);
        checkProperty("services.password", properties);
        // Either mode key is enough: a file setting only mode.workstation passes, one setting
        // neither fails.
        checkProperty("mode.server", "mode.workstation", properties);
        checkProperty("console.ip.address", properties);
        checkProperty("console.hostname", properties);
      }

    private void checkProperty(String name, Properties properties)
      {
        // A key counts as unset when the lookup with a null default returns null.
        if (properties.getProperty(name, null) == null)
          {
            throw new IllegalStateException("Property '" + name + "' has to be set.");
          }
      }

    private void checkProperty(String name1, String name2, Properties properties)
      {
        if ((properties.getProperty(name1, null) == null) && (properties.getProperty(name2, null) == null))
          {
            throw new IllegalStateException("Property '" + name1 + "' or '" + name2 + "' has to be set.");
          }
      }

	File createJarfile(String jarFilename)
	  {
        try
          {
            // java.class.path is treated as a single path. It names an existing file when the
            // installer was started from one jar, as with java -jar. A classpath of several
            // entries joined by the path separator is not an existing file, so the jarfile
            // argument is used instead.
            String classpath = System.getProperty("java.class.path");
            File jarFile = new File(classpath);
            if (jarFile.exists())
              {
                return jarFile;
              }
            // With a null jarFilename, new File throws NullPointerException, the retry throws
            // again, and the method returns null.
            return new File(jarFilename);
          }
        catch(Exception ex1)
          {
            try
              {
                return new File(jarFilename);
              }
            catch(Exception ex2){}
          }
        return null;
      }

    /**
     * Returns <code>true</code> if the installer is running with GUI. Otherwise
     * <code>false</code> is returned.
     * @return
     */
    public static boolean gui()
      {
        return gui;
      }

	/**
	 * Main method.
	 * Parses the command line arguments and starts the fitting method for installing.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	  {
        File installerFile = null;
        String jarFilename = null;
        String propertiesFilename = null;
        String debugLevel = null;

        if (args.length > 0)
          {
            ArgumentParser arguments = new ArgumentParser(args);

            if (arguments.isSet("installerfile"))
              {
                installerFile = new File(arguments.getArgumentValue("installerfile"));
              }

            if (arguments.isSet("librarypath"))
              {
                SystemInterface.setLibraryPath(arguments.getArgumentValue("librarypath"));
              }

            if (arguments.isSet("jarfile"))
              {
                jarFilename = arguments.getArgumentValue("jarfile");
              }

            // Headless mode is set up here, before the Installer is constructed, so init never
            // tries to build Swing components.
            if (arguments.isSet("guiless"))
              {
                gui = false;
                setupHeadlessMode();
              }

            if (arguments.isSet("installproperties"))
              {
                propertiesFilename = arguments.getArgumentValue("installproperties");
              }

            if (arguments.isSet("debuglevel"))
              {
                debugLevel = arguments.getArgumentValue("debuglevel");
              }
          }

        // The constructor may already end the process, for example without administrator rights or
        // without a project.
        installer = new Installer(installerFile, jarFilename, propertiesFilename, debugLevel);
        if (gui)
          {
            installer.start();
          }

        else
          {
            // In headless mode this check happens only after construction, so the project already
            // exists when the missing switch is reported with -1.
            if (propertiesFilename == null)
              {
                System.err.println("error: parameter -installproperties <filename> is missing");
                exit(-1);
              }
            installer.startGuiless();
          }
      }

    static boolean runsWithAdministratorPrivileges()
      {
        File dummy = null;
        try
          {
            // SystemRoot is set on Windows. Elsewhere /etc is the system directory probed.
            String systemRoot = System.getenv("SystemRoot");
            if ((systemRoot != null) && new File(systemRoot).isDirectory())
              {
                dummy = new File(systemRoot, "dummy");
              }
            else if (new File("/etc").isDirectory())
              {
                dummy = new File("/etc", "dummy");
              }
            // writing into a system directory only succeeds with administrator privileges
            if (dummy != null)
              {
                new FileWriter(dummy).close();
              }
          }
        catch(Exception e)
          {
            // Any failure to create the probe file counts as missing privileges. The finally block
            // still removes a file that was created.
            return false;
          }
        finally
          {
            if ((dummy != null) && dummy.exists())
              {
                dummy.delete();
              }
          }
        // When neither directory exists no probe is made, and the check passes.
        return true;
      }

    static void setupHeadlessMode()
      {
        System.setProperty("java.awt.headless", "true");
        // Creating the default toolkit after the property is set makes AWT start in headless mode.
        Toolkit.getDefaultToolkit();
      }

    /**
     * Every process exit in this class goes through here, so the stdout and stderr redirectors,
     * which may feed the log file, are closed before System.exit.
     */
    private static void exit(int status)
      {
        SystemOutRedirector.getInstance().close();
        SystemErrRedirector.getInstance().close();
        System.exit(status);
      }

    private class Logfile extends PrintWriter implements OutputDestination
      {
        public Logfile(File file) throws IOException
          {
            // Auto-flush is on, so each println reaches the file at once.
            super(new FileWriter(file), true);
          }
      }
  }
