package ch.e2e.event;

import java.util.EventObject;

/**
 * Executes the events it is registered for at the {@link EventController}.
 */
public interface EventExecuter
  {
    /**
     * Executes the event.
     *
     * @param event the fired event
     * @throws EventExecutionVetoException if the executer refuses the action the event announces
     */
    public void execute(EventObject event) throws EventExecutionVetoException;
  }
