/*
 * Stand-in for the exception of the xUML runtime's template processing in repository reading,
 * which is not part of this code base. Nothing here throws it: a repository import reports that the
 * repository cannot be imported.
 */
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
