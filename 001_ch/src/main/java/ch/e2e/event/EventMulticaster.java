package ch.e2e.event;

import java.util.EventListener;

/**
 * Base of the multicasters chaining two listeners of one kind, in the manner of
 * {@link java.awt.AWTEventMulticaster}. A subclass implements the listener interface, passes each
 * call on to {@link #a} and then to {@link #b}, and needs a public no-arg constructor, since
 * {@link #addInternal} creates it by reflection.
 */
public abstract class EventMulticaster implements EventListener
  {
    protected EventListener a;
    protected EventListener b;

    public EventMulticaster()
      {
      }

    /**
     * Returns a when b is null, b when a is null, else a new multicaster of the given class
     * holding both.
     */
    protected static EventListener addInternal(EventListener a, EventListener b, Class<? extends EventMulticaster> cls)
      {
        EventListener result;
        if (a == null)
          {
            result = b;
          }
        else if (b == null)
          {
            result = a;
          }
        else
          {
            EventMulticaster multicaster;
            try
              {
                multicaster = cls.getDeclaredConstructor().newInstance();
              }
            catch (ReflectiveOperationException e)
              {
                throw new IllegalStateException("Cannot create " + cls.getName(), e);
              }
            multicaster.a = a;
            multicaster.b = b;
            result = multicaster;
          }
        return result;
      }

    /**
     * Returns the chain l without the listener old.
     */
    protected static EventListener removeInternal(EventListener l, EventListener old)
      {
        EventListener result;
        if (l == old || l == null)
          {
            result = null;
          }
        else if (l instanceof EventMulticaster)
          {
            result = ((EventMulticaster) l).remove(old);
          }
        else
          {
            result = l;
          }
        return result;
      }

    /**
     * Removes old from this chain; an unchanged chain returns this multicaster itself.
     */
    protected EventListener remove(EventListener old)
      {
        if (old == a)
          {
            return b;
          }
        if (old == b)
          {
            return a;
          }
        EventListener a2 = removeInternal(a, old);
        EventListener b2 = removeInternal(b, old);
        if (a2 == a && b2 == b)
          {
            return this;
          }
        return addInternal(a2, b2, getClass());
      }
  }
