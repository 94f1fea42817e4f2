package ch.e2e.builder.analyzer.model;

/**
 * One typed value of a transaction log entry, shown as a leaf below the entry.
 *
 * @param <T> type of the value
 */
public class TransactionLogAttribute<T> extends TransactionLogObject
{
	private final String name;
	private final T value;

	public TransactionLogAttribute(final String name, final T value)
	{
		this.name = name;
		this.value = value;
	}

	public T getValue()
	{
		return value;
	}

	/**
	 * The class of the value, or null for a null value.
	 */
	public Class<?> getValueClass()
	{
		return value == null ? null : value.getClass();
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * The parent's id and the name, e.g. "12.Duration"; unique among the attributes of an entry.
	 */
	@Override
	public String getId()
	{
		return (getParent() == null ? "" : getParent().getId() + ".") + name;
	}

	@Override
	public Object getChild(final int index)
	{
		return null;
	}

	@Override
	public int getChildCount()
	{
		return 0;
	}

	@Override
	public int getIndexOfChild(final Object child)
	{
		return -1;
	}

	@Override
	public int getType()
	{
		return TransactionLogConstants.TYPE_TRANSACTION_LOG_ENTRY_ATTRIBUTE;
	}

	@Override
	protected void clear()
	{}

	@Override
	protected void delete()
	{}
}
