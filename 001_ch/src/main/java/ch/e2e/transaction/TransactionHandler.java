package ch.e2e.transaction;

/**
 * Does the work of a transaction run by the {@link TransactionService}.
 */
public interface TransactionHandler
  {
    /**
     * Returns the number of tasks the transaction will execute, for a progress display.
     */
    public int getTaskCount();

    /**
     * Executes the transaction.
     *
     * @param data the data given to {@link TransactionService#execute}
     * @return the result of the transaction
     */
    public Object doTransaction(Object data) throws Throwable;
  }
