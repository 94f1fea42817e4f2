/*
 * Provides Windows-specific system services for the installer: native shortcut creation through a
 * JNI library, lookups of standard shell folders in the registry, and discovery of installed Java
 * runtimes and development kits under the JavaSoft registry key. The constructor first loads two
 * native libraries, either from a given directory or extracted from the installer jar into the
 * temporary directory. Every native or registry call depends on that load having succeeded.
 * Registry failures in the folder getters fall back to the current working directory instead of
 * propagating, and release hands cleanup to the native side.
 */
package ch.e2e.installer;

import ch.e2e.installer.types.RegistryElement;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.installer.types.RegistryTools;
import ch.e2e.io.FileUtilities;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implementation of the <code>SystemInterface</code> for
 * the Microsoft Windows operating systems.
 */
public class WindowsInterface
extends SystemInterface
implements Logging, RegistryElement
{

   /**
    * Absolute path of the shortcut library; it stays null when extraction fails before it is set,
    * and loading is then skipped.
    */
   private String shortcutdll;

   /**
    * Absolute path of the registry library. When it was extracted to the temporary directory, it
    * is also listed for removal after reboot.
    */
   private String registrydll;




//===========================================================================
//= Construction                                                            =
//===========================================================================

   /** Constructor. */
   WindowsInterface( final String libraryPath )
   {
      // Must run before any other method is used, since createShortcutJNI, releaseJNI and the
      // registry classes all need these libraries loaded.
      loadLibraries( libraryPath );
   }

   /** {@inheritDoc  ch.e2e.installer.SystemInterface#createShortcut(File, File, String, File, String)} */
   public int createShortcut( final File target, final File link,
                              final String shortcutDescription,
                              final File workingdir, final String arguments )
   {
      // The native side receives absolute paths only. The suffix check is case-sensitive, so
      // "Tool" becomes "Tool.lnk", "Tool.lnk" stays unchanged and "Tool.LNK" becomes
      // "Tool.LNK.lnk".
      String linkStr = link.getAbsolutePath();
      if ( ! linkStr.endsWith( ".lnk" ) )
      {
         linkStr += ".lnk";
      }
      // Returns the native result code unchanged; workingdir must not be null because its absolute
      // path is taken here.
      return createShortcutJNI( target.getAbsolutePath(), linkStr,
                                shortcutDescription,
                                workingdir.getAbsolutePath(), arguments );
   }

   /** Gets the location of the "Program Files" folder on Windows. */
   protected String getProgramsFolder()
   {
      String folder;
      // RegistryTools.readEntry fills the value of ProgramFilesDir from the machine-wide
      // CurrentVersion key into this entry object.
      final RegistryEntry programsFolder = new RegistryEntry();
      programsFolder.setHkey( "HKEY_LOCAL_MACHINE" );
      programsFolder.setSubkey( "SOFTWARE\\Microsoft\\Windows\\CurrentVersion" );
      programsFolder.setName( "ProgramFilesDir" );
      try
      {
         RegistryTools.readEntry( programsFolder );
         folder = (String)programsFolder.getValue();
      }
      catch( RegistryException rEx )
      {
         rEx.printStackTrace();
         // On a registry failure the current working directory is returned instead, so callers
         // still get a path string.
         folder = new File( "" ).getAbsolutePath();
      }
      return folder;
   }

   /** Gets the location of the "Start Menu" folder on Windows. */
   protected String getStartMenuFolder()
   {
      String folder;
      try
      {
         // The per-user Shell Folders key holds the user's folder paths; the raw value bytes are
         // turned into a String with the platform default charset.
         final RegistryKey shellFolders = Registry.HKEY_CURRENT_USER.openSubKey( "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders" );
         final RegistryValue startMenu = shellFolders.getValue( "Start Menu" );
         folder = new String( startMenu.getByteData() );
      }
      catch( RegistryException rEx )
      {
         rEx.printStackTrace();
         // Same fallback as the Program Files lookup: the stack trace is printed and the working
         // directory returned.
         folder = new File( "" ).getAbsolutePath();
      }
      return folder;
   }

   /** Gets the location of the "Program Menu" folder on Windows. */
   protected String getProgramsMenuFolder()
   {
      String folder;
      try
      {
         // Same key as the Start Menu lookup, read for the "Programs" value.
         final RegistryKey shellFolders = Registry.HKEY_CURRENT_USER.openSubKey( "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders" );
         final RegistryValue programsMenu = shellFolders.getValue( "Programs" );
         folder = new String( programsMenu.getByteData() );
      }
      catch( RegistryException rEx )
      {
         rEx.printStackTrace();
         folder = new File( "" ).getAbsolutePath();
      }
      return folder;
   }

   /** Gets the location of the "Desktop" folder on Windows. */
   protected String getDesktopFolder()
   {
      String folder;
      try
      {
         // Same key again, read for the "Desktop" value.
         final RegistryKey shellFolders = Registry.HKEY_CURRENT_USER.openSubKey( "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders" );
         final RegistryValue desktop = shellFolders.getValue( "Desktop" );
         folder = new String( desktop.getByteData() );
      }
      catch( RegistryException rEx )
      {
         rEx.printStackTrace();
         folder = new File( "" ).getAbsolutePath();
      }
      return folder;
   }

   @Override
   public void release()
   {
      // Delegates cleanup to the native shortcut library, so it only works after the constructor
      // has loaded that library.
      releaseJNI();
   }

   /** {@inheritDoc  ch.e2e.installer.SystemInterface#findInstalledVirtualMachines()} */
   protected ArrayList<InstalledVirtualMachine> findInstalledVirtualMachines()
   {
      // Both kinds go into one list. Each is looked up separately, so a missing JDK key does not
      // stop the JRE search, and a missing JavaSoft key yields an empty list instead of an error.
      final ArrayList<InstalledVirtualMachine> virtualMachines = new ArrayList<>();
      try
      {
         final RegistryKey javasoft = Registry.HKEY_LOCAL_MACHINE.openSubKey( "SOFTWARE\\JavaSoft" );
         try
         {
            // Type 0 marks development kits and type 1 runtime environments in the created
            // InstalledVirtualMachine objects.
            addInstalledVirtualMachines( javasoft, "Java Development Kit",
                                         0,
                                         virtualMachines );
         }
         catch( RegistryException rEx )
         {
            logger.finest( "No Java Development Kit found." );
         }
         try
         {
            addInstalledVirtualMachines( javasoft, "Java Runtime Environment",
                                         1,
                                         virtualMachines );
         }
         catch( RegistryException rEx )
         {
            logger.finest( "No Java Runtime Environment found." );
         }
      }
      catch( RegistryException rEx )
      {
         logger.finest( "No Java environment found." );
         // The keys does not exist, so don't fail
      }

      return virtualMachines;
   }
   
//===========================================================================
//= Private methods                                                         =
//===========================================================================

   private void addInstalledVirtualMachines( final RegistryKey javasoft, final String key,
                                             int type,
                                             final ArrayList<InstalledVirtualMachine> javaInstallations )
   throws RegistryException
   {
      // Reads CurrentVersion, then builds one entry per version subkey from its JavaHome and
      // MicroVersion values. A subkey lacking either value throws, which ends the loop for this
      // kind but keeps the entries already added.
      final RegistryKey javaKey = javasoft.openSubKey( key );
      final RegistryValue currentVersionValue = javaKey.getValue( "CurrentVersion" );
      final String currentVersion = new String( currentVersionValue.getByteData() );
      final Enumeration keys = javaKey.keyElements();
      while( keys.hasMoreElements() )
      {
         final String keyString = (String)keys.nextElement();
         final RegistryKey versionKey = javaKey.openSubKey( keyString );
         final RegistryValue javaHome = versionKey.getValue( "JavaHome" );
         final RegistryValue microVersion = versionKey.getValue( "MicroVersion" );
         // Example: CurrentVersion "1.8" with subkeys "1.8" and "1.8.0_202" yields two entries.
         // Only the one from subkey "1.8" is flagged as current, because the flag is an exact
         // string match.
         final InstalledVirtualMachine installation =
                     new InstalledVirtualMachine( versionKey.getName(),
                                                  new String( microVersion.getByteData() ),
                                                  new File( new String( javaHome.getByteData() ) ),
                                                  type,
                                                  currentVersion.equals( keyString ) );
         javaInstallations.add( installation );
      }
   }

   /**
    * Loads the native libraries, extracting them from the installer jar
    * if no library path is given.
    */
   private void loadLibraries( final String libraryPath )
   {
      // Set only when the libraries were extracted, so only temporary copies get scheduled for
      // removal after reboot.
      boolean remove = false;
      if ( libraryPath == null )
      {
         // Without a library directory, both DLLs are taken out of the installer jar and written
         // into java.io.tmpdir.
         final File jarFile = Installer.getInstance().getInstallerJarFile();
         try
         {
            final ZipFile zipfile = new ZipFile( jarFile );
            final File tmpDir = new File( System.getProperty( "java.io.tmpdir" ) );
            shortcutdll = extractLibrary( "shortcut.dll", zipfile, tmpDir );
            registrydll = extractLibrary( "ICE_JNIRegistry.dll", zipfile, tmpDir );

            // Add tmp directory to java.library.path (to ensure that all required libs are loaded)
            String javaLibraryPath = System.getProperty( "java.library.path" );
            // Adds the temp directory T with a ";" separator only when one is missing, so both
            // "A;B" and "A;B;" become "A;B;T".
            if ( javaLibraryPath.endsWith( ";" ) )
            {
               javaLibraryPath += tmpDir.getAbsolutePath();
            }
            else
            {
               javaLibraryPath += ";" + tmpDir.getAbsolutePath();
            }
            System.setProperty( "java.library.path", javaLibraryPath );
            remove = true;
         }
         catch( Exception ex )
         {
            // Any extraction failure, including a missing DLL entry, is logged and handed to
            // showErrorAndExit.
            logger.severe( "Caught a " + ex.getClass().getName()
                           + ": " + ex.getMessage() );
            logger.throwing( getClass().getName(), "loadLibraries", ex );
            Installer.getInstance().showErrorAndExit( ex );
         }
      }
      else
      {
         final File libraries = new File( libraryPath );
         // With an explicit directory, both DLLs are expected there under their fixed names;
         // nothing is extracted or scheduled for removal.
         shortcutdll = new File( libraries, "shortcut.dll" ).getAbsolutePath();
         registrydll = new File( libraries, "ICE_JNIRegistry.dll" ).getAbsolutePath();
      }
      
      try
      {
         if ( shortcutdll != null )
         {
            // The shortcut library loads before the registry library. The removal call below goes
            // through the registry, so it comes after both loads.
            System.load( shortcutdll );
         }
         if ( registrydll != null )
         {
            System.load( registrydll );
         }
         if ( remove )
         {
            try
            {
               // Registers both extracted files for removal after the next reboot. A registry
               // failure here is only logged, because the libraries are already loaded.
               RegistryTools.appendToRemoveAfterReboot( new String[]
                                                        {
                                                           shortcutdll, registrydll
                                                        } );
            }
            catch( RegistryException e )
            {
               logger.severe( "Caught a " + e.getClass().getName()
                              + ": " + e.getMessage() );
               logger.throwing( getClass().getName(), "loadLibraries", e );
            }
         }
      }
      catch( final Throwable t )
      {
         // Any load failure, including an UnsatisfiedLinkError, ends the installer through
         // showErrorAndExit.
         Installer.getInstance().showErrorAndExit( t );
      }
   }

   /**
    * @return Absolute path to the extracted library
    */
   private String extractLibrary( final String dllName,
                                  final ZipFile zipfile, final File tmpDir ) throws IOException
   {
      // Replaces a copy left by an earlier run. If the delete fails, the existing file is kept and
      // its path returned without copying.
      final ZipEntry entry = zipfile.getEntry( dllName );
      final File out = new File( tmpDir, entry.getName() );
      if ( out.exists() )
      {
         out.delete();
      }
      if ( ! out.exists() )
      {
         FileUtilities.copy( zipfile.getInputStream( entry ),
                             new FileOutputStream( out ) );
      }
      // Deletion at JVM exit is requested on top of the removal after reboot that loadLibraries
      // schedules.
      out.deleteOnExit();
      return out.getAbsolutePath();
   }

//===========================================================================
//= Private native methods                                                  =
//===========================================================================

   /** Creates a shortcut. Implemented in JNI.*/
   private native int createShortcutJNI( String target,
                                         String link,
                                         String shortcutDescription,
                                         String workingDir,
                                         String arguments );

   /** Releases the SystemInterface. Implemented in JNI.*/
   private native void releaseJNI();


}

//===========================================================================
//= EOF                                                                     =
//===========================================================================
