/*
 * Runtime exception that keeps its own message and cause and returns them from getMessage and
 * getCause instead of passing them to RuntimeException. The printStackTrace overrides only
 * delegate to the superclass.
 */
package ch.e2e.installer;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception type for errors occuring during initialisation phase.
 *
 */
public class InstallerConfigurationException extends RuntimeException
  {
    private String message;
    private Throwable cause;

    public InstallerConfigurationException(String message, Throwable cause)
      {
        // Example: "Bad setup" with an IOException gives "Bad setup\nCaused by
        // java.io.IOException". A null cause throws NullPointerException here.
        this.message = message + "\nCaused by " + cause.getClass().getName();
        this.cause = cause;
      }

    public InstallerConfigurationException(String message)
      {
        // The cause stays null, so getCause returns null.
        this.message = message;
      }

    public InstallerConfigurationException(Throwable cause)
      {
        this.cause = cause;
        // An IOException gives "java.io.IOException caught during initializing the installer."
        this.message = cause.getClass().getName() + " caught during initializing the installer.";
      }

    public String getMessage()
      {
        return message;
      }

    public Throwable getCause()
      {
        return cause;
      }

    public void printStackTrace()
      {
        super.printStackTrace();
      }

    public void printStackTrace(PrintWriter writer)
      {
        super.printStackTrace(writer);
      }

    public void printStackTrace(PrintStream stream)
      {
        super.printStackTrace(stream);
      }
  }
