package ch.e2e.transformer;

/**
 * Thrown when an XSL script can not be found or compiled.
 */
public class TransformerLoadException extends Exception
  {
    public TransformerLoadException(String message)
      {
        super(message);
      }

    public TransformerLoadException(String message, Throwable cause)
      {
        super(message, cause);
      }
  }
