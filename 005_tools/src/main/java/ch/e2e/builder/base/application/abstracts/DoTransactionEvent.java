/*
 * Holds the requesting source, the transaction and its input, all fixed at construction and only
 * read back by the getters. EventObject rejects a null source, but a null transaction or null data
 * is passed on unchecked.
 */
package ch.e2e.builder.base.application.abstracts;

import ch.e2e.builder.base.application.E2EBuilderTransaction;

import java.util.EventObject;

/**
 * Asks the host to run a transaction with the given data.
 */
public class DoTransactionEvent extends EventObject {

    private final E2EBuilderTransaction transaction;
    private final Object data;

    public DoTransactionEvent(Object source, E2EBuilderTransaction transaction, Object data) {
        super(source);
        this.transaction = transaction;
        this.data = data;
    }

    public E2EBuilderTransaction getTransaction() {
        return transaction;
    }

    public Object getData() {
        return data;
    }

}
