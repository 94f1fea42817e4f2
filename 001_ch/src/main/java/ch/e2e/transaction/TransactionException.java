package ch.e2e.transaction;

/**
 * Wraps whatever a {@link TransactionHandler} has thrown.
 */
public class TransactionException extends Exception
  {
    public TransactionException(Throwable target)
      {
        super(target.getMessage(), target);
      }

    /**
     * Returns the throwable the transaction failed with.
     */
    public Throwable getTargetException()
      {
        return getCause();
      }
  }
