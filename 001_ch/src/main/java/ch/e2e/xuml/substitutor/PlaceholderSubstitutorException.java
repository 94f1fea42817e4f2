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
