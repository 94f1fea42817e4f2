/*
 * Stand-in for the exception of the xUML runtime's repository settings reading, which is not part
 * of this code base. Nothing here throws it: a repository import reports that the repository cannot
 * be imported.
 */
package ch.e2e.xuml.settings;

/**
 * Thrown when the settings of a repository can not be read.
 */
public class SettingsException extends Exception
  {
    public SettingsException(String message)
      {
        super(message);
      }

    public SettingsException(String message, Throwable cause)
      {
        super(message, cause);
      }
  }
