package ch.e2e.event;

/**
 * Thrown by an {@link EventExecuter} that refuses the action an event announces, for example the
 * closing of a project with unsaved changes.
 */
public class EventExecutionVetoException extends Exception
  {
    public EventExecutionVetoException()
      {
        super();
      }

    public EventExecutionVetoException(String message)
      {
        super(message);
      }
  }
