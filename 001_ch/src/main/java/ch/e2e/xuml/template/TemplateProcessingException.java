package ch.e2e.xuml.template;

/**
 * Thrown when a template can not be processed.
 */
public class TemplateProcessingException extends Exception
  {
    public TemplateProcessingException(String message)
      {
        super(message);
      }

    public TemplateProcessingException(String message, Throwable cause)
      {
        super(message, cause);
      }
  }
