package ch.e2e.transaction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs transactions on a thread of their own, so the Swing thread stays free while they work.
 * The listener given with the transaction and the global listeners hear start, end and failure on
 * the event dispatch thread; the given listener hears each before the global ones.
 */
public class TransactionService
  {
    private static final List<TransactionListener> listeners = new ArrayList<TransactionListener>();

    private TransactionService()
      {
      }

    /**
     * Adds a listener that hears every transaction.
     */
    public static void addTransactionListener(TransactionListener listener)
      {
        synchronized (listeners)
          {
            listeners.add(listener);
          }
      }

    /**
     * Starts the transaction and returns at once.
     *
     * @param data passed to {@link TransactionHandler#doTransaction}
     * @param handler the transaction
     * @param listener hears this transaction only; may be null
     */
    public static void execute(final Object data, final TransactionHandler handler, final TransactionListener listener)
      {
        Thread thread = new Thread("Transaction")
          {
            public void run()
              {
                final TransactionEvent event = new TransactionEvent(handler);
                final List<TransactionListener> all = getListeners(listener);
                invoke(new Runnable()
                  {
                    public void run()
                      {
                        for (TransactionListener l : all)
                          {
                            l.transactionStart(event);
                          }
                      }
                  });
                try
                  {
                    handler.doTransaction(data);
                    invoke(new Runnable()
                      {
                        public void run()
                          {
                            for (TransactionListener l : all)
                              {
                                l.transactionEnd(event);
                              }
                          }
                      });
                  }
                catch (Throwable t)
                  {
                    final TransactionException exception = new TransactionException(t);
                    invoke(new Runnable()
                      {
                        public void run()
                          {
                            for (TransactionListener l : all)
                              {
                                l.transactionFailed(exception);
                              }
                          }
                      });
                  }
              }
          };
        thread.start();
      }

    private static List<TransactionListener> getListeners(TransactionListener listener)
      {
        List<TransactionListener> result = new ArrayList<TransactionListener>();
        if (listener != null)
          {
            result.add(listener);
          }
        synchronized (listeners)
          {
            result.addAll(listeners);
          }
        return result;
      }

    /**
     * The calls are queued in order, so a listener always hears the start before the end.
     */
    private static void invoke(Runnable call)
      {
        SwingUtilities.invokeLater(call);
      }
  }
