package ch.e2e.builder.analyzer.model;

/**
 * Constant definitions for the transaction log model.
 */
public class TransactionLogConstants {

    /**
     * Type constant for transaction log root.
     */
    public static final int TYPE_TRANSACTION_LOG_ROOT = 0;

    /**
     * Type constant for transaction log folder.
     */
    public static final int TYPE_TRANSACTION_LOG_FOLDER = 1;

    /**
     * Type constant for transaction log.
     */
    public static final int TYPE_TRANSACTION_LOG = 2;

    /**
     * Type constant for transaction log transaction.
     */
    public static final int TYPE_TRANSACTION_LOG_TRANSACTION = 3;

    /**
     * Type constant for transaction log request.
     */
    public static final int TYPE_TRANSACTION_LOG_REQUEST = 4;

    /**
     * Type constant for transaction log entry.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY = 5;

    /**
     * Type constant for transaction log entry message.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY_MESSAGE = 6;

    /**
     * Type constant for transaction log entry message error.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY_MESSAGE_ERROR = 7;

    /**
     * Type constant for transaction log entry reply.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY_REPLY = 8;

    /**
     * Type constant for transaction log entry reply error.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY_REPLY_ERROR = 9;

    /**
     * Type constant for transaction log entry attribute.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY_ATTRIBUTE = 10;

    /**
     * Type constant for transaction log entry custom.
     */
    public static final int TYPE_TRANSACTION_LOG_ENTRY_CUSTOM = 11;

    /**
     * Private constructor to prevent instantiation.
     */
    private TransactionLogConstants() {
        // prevent direct instantiation
    }

}
