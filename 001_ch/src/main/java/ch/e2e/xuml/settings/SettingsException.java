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
