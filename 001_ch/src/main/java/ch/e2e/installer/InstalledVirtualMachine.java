/*
 * Describes one installed JDK or JRE: its version split into parts, its home directory, its type
 * and whether it is the current VM. The constructor and setCurrent rebuild a display name that
 * serves as toString and as the only key for compareTo, while equals compares type, version parts
 * and home.
 */
package ch.e2e.installer;

import java.io.File;
import java.util.StringTokenizer;

public class InstalledVirtualMachine implements Comparable
  {
    public static final int JSDK = 0;
    public static final int JRE = 1;
    public static final String JSDK_STRING = "Java Development Kit";
    public static final String JRE_STRING = "Java Runtime Environment";
  
    private String majorVersion;
    private String minorVersion;
    private String microVersion;
    private String version;
    private File javaHome;
    private boolean current;
    private int type;
    private String name;
  
    public InstalledVirtualMachine(String version, String microVersion, File javaHome, int type, boolean current)
      {
        this.javaHome = javaHome;
        this.current = current;
    
        // version must contain at least two dot-separated parts, otherwise nextToken throws
        // NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(version, ".");
        majorVersion = tokenizer.nextToken();
        minorVersion = tokenizer.nextToken();
    
        this.microVersion = microVersion;
        if (tokenizer.hasMoreTokens())
          {
            this.version = majorVersion + "." + minorVersion + "." + tokenizer.nextToken();
          }
        else
          {
            this.version = majorVersion + "." + minorVersion + "." + microVersion;
          }
    
        this.type = type;

        // Must come after the fields above, because the name is built from type, version, home and
        // the current flag.
        createName();
      }
  
    public File getJavaHome()
      {
        return javaHome;
      }

    public boolean isCurrent()
      {
        return current;
      }

    public void setCurrent(boolean current)
      {
        this.current = current;
        // The name contains the current marker, so it is rebuilt here, otherwise toString and
        // sorting would still show the old state.
        createName();
      }

    public String getMicroVersion()
      {
        return microVersion;
      }
  
    public String getVersion()
      {
        return version;
      }
  
    public boolean equals(InstalledVirtualMachine otherInstallation)
      {
        boolean result;
    
        result = (type == otherInstallation.type);
        result &= majorVersion.equals(otherInstallation.majorVersion);
        result &= minorVersion.equals(otherInstallation.minorVersion);
        // Micro version and home are only compared once type, major and minor match. The micro
        // part compared here is the constructor argument, not the third part of the version
        // string.
        if (result)
          {
            result &= microVersion.equals(otherInstallation.microVersion);
            result &= javaHome.equals(otherInstallation.javaHome);
          }
        return result;
      }

    public boolean equals(Object other)
      {
        // Casts without a type check, so an argument of another class throws ClassCastException
        // and null leads to a NullPointerException.
        return equals((InstalledVirtualMachine)other);
      }
  
    public String toString()
      {
        return name;
      }
  
    public int compareTo(Object other)
      {
        return name.compareTo(((InstalledVirtualMachine)other).name);
      }
  
    public boolean isJre()
      {
        return type == JRE;
      }

    public boolean isJsdk()
      {
        return type == JSDK;
      }

    private void createName()
      {
        StringBuffer nameBuffer = new StringBuffer(type == JSDK ? JSDK_STRING : JRE_STRING);
        nameBuffer.append(" " + version);
        nameBuffer.append(", " + javaHome.getAbsolutePath());
        if (current)
          {
            // No space is inserted, giving for example "Java Runtime Environment 1.4.2,
            // /opt/java(current)".
            nameBuffer.append("(current)");
          }
        name = nameBuffer.toString();
      }
  }
