package ch.e2e.transaction;

import java.util.EventListener;

/**
 * Hears the start, the end and the failure of transactions. The calls come on the event dispatch
 * thread.
 */
public interface TransactionListener extends EventListener
  {
    public void transactionStart(TransactionEvent event);

    public void transactionEnd(TransactionEvent event);

    public void transactionFailed(TransactionException exception);
  }
