package ch.e2e.transaction;

import java.util.EventObject;

/**
 * Tells that a transaction has started or ended; the source is its {@link TransactionHandler}.
 */
public class TransactionEvent extends EventObject
  {
    public TransactionEvent(TransactionHandler source)
      {
        super(source);
      }
  }
