package ch.e2e.builder.base.application;

/**
 * A piece of work a module hands to the host with a DoTransactionEvent. The host calls
 * prepareTransaction on the event thread, doTransaction on a worker thread, and then
 * setTransactionResult, or doErrorHandling when doTransaction threw, on the event thread again.
 */
public abstract class E2EBuilderTransaction {

    private final boolean showProgress;

    public E2EBuilderTransaction() {
        this(true);
    }

    /**
     * @param showProgress false runs the transaction without wait cursor and status messages
     */
    public E2EBuilderTransaction(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public abstract String getDescription();

    public abstract void prepareTransaction();

    public abstract Object doTransaction(Object data) throws Throwable;

    public abstract void setTransactionResult(Object result);

    /**
     * @return true if the error was handled; false lets the host show it
     */
    public boolean doErrorHandling(Throwable error) {
        return false;
    }

}
