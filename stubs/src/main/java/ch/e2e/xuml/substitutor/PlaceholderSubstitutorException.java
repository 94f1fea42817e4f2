/*
 * Stand-in for the exception of the xUML runtime's placeholder substitution in repository reading,
 * which is not part of this code base. Nothing here throws it: a repository import reports that the
 * repository cannot be imported.
 */
package ch.e2e.xuml.substitutor;

/**
 * Thrown when a placeholder can not be substituted.
 */
public class PlaceholderSubstitutorException extends Exception
  {
    public PlaceholderSubstitutorException(String message)
      {
        super(message);
      }

    public PlaceholderSubstitutorException(String message, Throwable cause)
      {
        super(message, cause);
      }
  }
