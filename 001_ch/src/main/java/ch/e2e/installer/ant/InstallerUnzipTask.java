package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.Installer;

import org.apache.tools.ant.BuildException;

/**
 * Specialisation of the UnzipTask for the installer with an OS attribute
 * to choose the file to unzip.
 */
public class InstallerUnzipTask
extends UnzipTask
{

   // OS name
   private String         os;


   
   /** Constructor. */
   public InstallerUnzipTask()
   {
      this.zipfile = Installer.getInstance().getDataJarFile();
   }
   
   /** {@inheritDoc  org.apache.tools.ant.Task#execute()} */
   public void execute()
   throws BuildException
   {
      if ( ConfigurationTools.checkOs( os ) )
      {
         super.execute();
      }
   }
   
   /**
    * Sets os name.
    * @param os Operating system name
    */
   public void setOs( final String os )
   {
      this.os = os;
   }

   
}

//===========================================================================
//= EOF                                                                     =
//===========================================================================
