/*
 * TransactionId is a transaction identifier whose equality, ordering and hash use only the string
 * value. The type takes part only in supersedes, which ranks types by enum declaration order.
 */
package ch.e2e.builder.analyzer.model;

public class TransactionId implements Comparable<TransactionId> {

    private Type type;
    private String value;

    public TransactionId(String value, Type type) {
        this.value = value;
        this.type = type;
    }

    public TransactionId(String value) {
        this(value, Type.USER);
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null id is always superseded. Otherwise the result depends only on the types, so USER
     * supersedes PSTATE while PSTATE does not supersede USER.
     */
    public boolean supersedes(TransactionId id) {
        return id == null || getType().supersedes(id.getType());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransactionId && compareTo((TransactionId)o) == 0;
    }

    /**
     * The type is ignored, so ids with the same value but different types compare equal.
     */
    @Override
    public int compareTo(TransactionId id) {
        return getValue().compareTo(id.getValue());
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }

    public enum Type {
        CUSTOM,
        DEFAUlT,
        PSTATE,
        USER;


        /**
         * This compares ordinals strictly (CUSTOM < DEFAUlT < PSTATE < USER), so a type never
         * supersedes itself, and reordering the constants changes the result.
         */
        public boolean supersedes(Type transactionType) {
            return this.compareTo(transactionType) > 0;
        }
    }
}
