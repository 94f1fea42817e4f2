package ch.e2e.ant;

import java.io.ByteArrayOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.AbstractCvsTask;
import org.apache.tools.ant.taskdefs.LogOutputStream;
import org.apache.tools.ant.util.TeeOutputStream;

/**
 * Sets a property to true when a package is uptodate
 * in the local working copy.
 * 
 */
public class CvsUptodateCheck extends AbstractCvsTask
{
    /**
     * Name of the file in the package to check for uptodateness.
     * usually the jar file
     */
    private String packageStr;

    /** Property to set to true becuase only true will be set. !!! */
    private String property;
    
    /**
    * Sets the property attribute.
    *
    * @param property the property whose String value should be changed.
    */
    public void setProperty(String property)
    {
       this.property = property;
    }
    
    /**
    * Sets the packageStr attribute.
    *
    * @param packageStr name of the file to check for uptodateness.
    */
   public void setPackage(String packageStr)
   {
      this.packageStr= packageStr;
   }

   /**
    * Ignored, the command is defined by this task.
    */
   public void setCommand(String command)
   {
      
   }
   
   
   /**
   * Runs the cvs update in simulation mode and sets the property to true
    * if nothing would be updated.
    *
    * @exception BuildException on error
    */
   public void execute() throws BuildException
   {
      if (property == null)
      {
         throw new BuildException("The attribute 'property' must be defined.");
      }

      if (packageStr == null)
      {
        throw new BuildException("The attribute 'packageStr' must be defined.");
      }
      
      // Goes through the parent class because this class's own setCommand ignores every value.
      super.setCommand("-q -n up " + packageStr);
      setQuiet(false);
      
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      setOutputStream(out);
      // The errors are still logged as warnings, and are kept to be checked below.
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      setErrorStream(new TeeOutputStream(err, new LogOutputStream(this, Project.MSG_WARN)));
      super.execute();
      
      // With -q, empty output means cvs would update nothing for the package. Any output at all,
      // or any error (no server, an unknown package), counts as not up to date.
      if (out.toString().trim().length() == 0 && err.size() == 0)
      {
         getProject().setProperty(property, "true");
      }
      else
      {
         // Only "true" is ever written; in every other case the property is removed.
         AntProjectFactory.removeProperty(getProject(), property);
      }
   }

}
