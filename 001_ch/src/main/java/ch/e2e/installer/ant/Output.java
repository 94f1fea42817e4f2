/*
 * Ant task that maps a named output level to a number and passes it to the installation panel,
 * from 4 for debug down to -1 for none. A missing level fails the build.
 */
package ch.e2e.installer.ant;

import ch.e2e.installer.gui.InstallationPanel;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task setting the output level of the installation panel.
 */
public class Output
extends Task
{

   /**
    * Accepted level names, matched ignoring case in execute.
    */
   public static final String DEBUG = "debug";
   public static final String VERBOSE = "verbose";
   public static final String INFO = "info";
   public static final String WARN = "warn";
   public static final String ERR = "err";
   public static final String NONE = "none";


   private String level;


   /** {@inheritDoc  org.apache.tools.ant.Task#execute()} */
   public void execute()
   throws BuildException
   {
      if ( level == null )
      {
         throw new BuildException( "The attribute 'level' must be set for the 'output' element." );
      }

      // Example: "Verbose" sets level 3. An unrecognised name matches no branch and leaves the
      // panel's current level as it is.
      if ( level.equalsIgnoreCase( DEBUG ) )
      {
         InstallationPanel.setOutputLevel( 4 );
      }
      else if ( level.equalsIgnoreCase( VERBOSE ) )
      {
         InstallationPanel.setOutputLevel( 3 );
      }
      else if ( level.equalsIgnoreCase( INFO ) )
      {
         InstallationPanel.setOutputLevel( 2 );
      }
      else if (level.equalsIgnoreCase( WARN ) )
      {
         InstallationPanel.setOutputLevel( 1 );
      }
      else if ( level.equalsIgnoreCase( ERR ) )
      {
         InstallationPanel.setOutputLevel( 0 );
      }
      else if ( level.equalsIgnoreCase( NONE ) )
      {
         InstallationPanel.setOutputLevel( -1 );
      }

   }

   public void setLevel( final String level )
   {
      this.level = level;
   }

}

//===========================================================================
//= EOF                                                                     =
//===========================================================================
