package ch.e2e.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes events from the component firing them to the executers registered for their class. An
 * event reaches the executers of its own class and of every superclass, in the order they were
 * registered, synchronously on the thread that fires it.
 */
public class EventController
  {
    private static final Map<Class<?>, List<EventExecuter>> executers = new HashMap<Class<?>, List<EventExecuter>>();

    private EventController()
      {
      }

    /**
     * Registers the executer for all events of the given class and its subclasses.
     */
    public static void register(EventExecuter executer, Class<?> eventClass)
      {
        synchronized (executers)
          {
            List<EventExecuter> list = executers.get(eventClass);
            if (list == null)
              {
                list = new ArrayList<EventExecuter>();
                executers.put(eventClass, list);
              }
            list.add(executer);
          }
      }

    /**
     * Fires the event to every executer registered for it. A veto of one executer does not keep
     * the others from running; who needs to know about a veto uses {@link #fireVetoable}.
     */
    public static void fire(EventObject event)
      {
        for (EventExecuter executer : getExecuters(event))
          {
            try
              {
                executer.execute(event);
              }
            catch (EventExecutionVetoException e)
              {
                // nobody asked for the veto
              }
          }
      }

    /**
     * Fires the event to the executers registered for it and stops at the first one vetoing.
     *
     * @throws EventExecutionVetoException the veto of that executer
     */
    public static void fireVetoable(EventObject event) throws EventExecutionVetoException
      {
        for (EventExecuter executer : getExecuters(event))
          {
            executer.execute(event);
          }
      }

    /**
     * Collects the executers of the event's class and its superclasses. The copy lets executers
     * register further executers while the event is running.
     */
    private static List<EventExecuter> getExecuters(EventObject event)
      {
        List<EventExecuter> result = new ArrayList<EventExecuter>();
        synchronized (executers)
          {
            for (Class<?> c = event.getClass(); c != null; c = c.getSuperclass())
              {
                List<EventExecuter> list = executers.get(c);
                if (list != null)
                  {
                    result.addAll(list);
                  }
              }
          }
        return result;
      }
  }
