package ch.e2e.logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Access to java.util.logging loggers and their configuration.
 */
public class LogManager
  {
    private LogManager()
      {
      }

    public static Logger getLogger(String name)
      {
        return Logger.getLogger(name);
      }

    /**
     * Replaces the logging configuration by the given one, which holds the keys of a
     * java.util.logging configuration file (handlers, .level, ...).
     */
    public static void initialize(Properties config)
      {
        try
          {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            config.store(out, null);
            java.util.logging.LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(out.toByteArray()));
          }
        catch (IOException ex)
          {
            System.err.println("Could not initialize logging: " + ex.getMessage());
          }
      }
  }
