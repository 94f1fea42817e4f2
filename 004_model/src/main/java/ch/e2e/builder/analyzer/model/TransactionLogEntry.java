/*
 * Parses one tab-separated log line into an entry and keeps request id, transaction id, state,
 * domain and log type in plain fields. Date, component name, elapsed time, the two params, the
 * correlation id and an optional duration are wrapped as TransactionLogAttribute objects in an
 * EnumMap. Those attributes are the entry's tree children, so getChild, getChildCount and
 * getIndexOfChild walk the map in Attribute declaration order. getKey and getFullRequestId read
 * the parent request, which TransactionLogRequest.addEntry sets, and getType turns log type and
 * state into an item code.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.functors.ContainsPredicate;
import ch.e2e.functors.EqualPredicate;
import ch.e2e.functors.GreaterThanPredicate;
import ch.e2e.functors.LessThanPredicate;
import ch.e2e.util.CalendarUtilities;

import java.text.ParseException;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class TransactionLogEntry extends TransactionLogObject
{
	/**
	 * Each constant carries the display name that createAttribute gives the wrapped attribute, and
	 * its declaration order fixes the EnumMap iteration order and so the child indices.
	 */
	public enum Attribute
	{
		DATE("Date", Date.class),
		COMPONENT_NAME("Component Name", String.class),
		ELAPSED_TIME("Elapsed Time", Integer.class),
		DURATION("Duration", Integer.class),
		PARAM_1("Param 1", String.class),
		PARAM_2("Param 2", String.class),
		CORRELATION_ID("Correlation ID", String.class);

		private final String name;
		private final Class<?> type;

		public String getName()
		{
			return name;
		}

		public Class<?> getType()
		{
			return type;
		}

		@Override
		public String toString()
		{
			return getName();
		}

		private Attribute(final String name, final Class<?> type)
		{
			this.name = name;
			this.type = type;
		}
	}

	/**
	 * Each constant pairs a one-character symbol, which toString returns, with a predicate class
	 * that is only stored here.
	 */
	public static enum Operation
	{
		EQUALS("=", EqualPredicate.class),
		LESS_THAN("<", LessThanPredicate.class),
		GREATER_THAN(">", GreaterThanPredicate.class),
		CONTAINS("~", ContainsPredicate.class);

		private final String name;
		private final Class<?> predicateClass;

		public String getName()
		{
			return name;
		}

		public Class<?> getPredicateClass()
		{
			return predicateClass;
		}

		@Override
		public String toString()
		{
			return getName();
		}

		private Operation(final String name, final Class<?> predicateClass)
		{
			this.name = name;
			this.predicateClass = predicateClass;
		}
	}

	private static final String SEPARATOR = "\t";
	/**
	 * Compiled once and shared by all entries; the constructor splits with limit -1 so trailing
	 * empty columns survive, e.g. "a\tb\t" gives three values rather than two.
	 */
	private static final Pattern PATTERN = Pattern.compile(SEPARATOR);

	private final TransactionLog.Version version;

	private int lineNumber;
	private String transactionId;
	private String requestId;
	private State state;
	private String domain;
	private LogType logType;
	/**
	 * An EnumMap iterates in Attribute order whatever the insertion order, which keeps child
	 * indices stable.
	 */
	private AttributeMap attributes = new AttributeMap();

	private int index;

	public TransactionLogEntry(final TransactionLog.Version version, final String tabSeparatedLine, final int lineNumber)
	{
		// Must be assigned before initialize, which reads the expected column count from the
		// version.
		this.version = version;
		this.initialize(PATTERN.split(tabSeparatedLine, -1), lineNumber);
	}

	/**
	 * Column layout: 0 to 2 form the date, 3 transaction id, 4 request id, 5 component, 6 elapsed
	 * time, 7 state, 8 domain, 9 log type, 10 and 11 params, 12 correlation id for Version_1.
	 * Integer.valueOf and the enum valueOf calls throw IllegalArgumentException subclasses that
	 * carry no line number.
	 */
	private void initialize(final String values[], final int lineNumber) throws IllegalArgumentException
	{
		if (values.length != version.getColumns())
			throw new IllegalArgumentException("Wrong number of arguments in line " + lineNumber);

		this.lineNumber = lineNumber;

		try
		{
			// Joined as column 0 + "T" + column 1 + column 2 before ISO 8601 parsing; the
			// ParseException is rethrown with the line number added.
			createAttribute(TransactionLogEntry.Attribute.DATE, CalendarUtilities.parseISO8601(values[0] + "T" + values[1] + values[2]));
		}
		catch (final ParseException e)
		{
			throw new IllegalArgumentException(e.getMessage() + " in line " + lineNumber);
		}

		requestId = values[4];
		// A leading "urn:" is dropped, so "urn:a.b.Op" is stored as "a.b.Op".
		createAttribute(TransactionLogEntry.Attribute.COMPONENT_NAME, values[5].startsWith("urn:") ? values[5].substring(4) : values[5]);
		createAttribute(TransactionLogEntry.Attribute.ELAPSED_TIME, Integer.valueOf(values[6]));
		state = State.valueOf(values[7]);
		domain = values[8];
		logType = LogType.valueOf(values[9]);
		// Empty params are stored as null values, so getParam_1 and getParam_2 can return null.
		createAttribute(TransactionLogEntry.Attribute.PARAM_1, values[10].length() == 0 ? null : values[10]);
		createAttribute(TransactionLogEntry.Attribute.PARAM_2, values[11].length() == 0 ? null : values[11]);

		// An empty column leaves transactionId null, and TransactionLogRequest.addEntry then falls
		// back to the request id.
		if (values[3].length() != 0)
			transactionId = values[3];

		// Only Version_1 creates a CORRELATION_ID attribute; for any other version the map has no
		// such key.
		switch (version)
		{
		case Version_1:
			createAttribute(TransactionLogEntry.Attribute.CORRELATION_ID, values[12].length() == 0 ? null : values[12]);
		default:
			break;
		}
	}

	// Getters
	public String getKey()
	{
		// Service enter and exit entries get "parentId:component"; IO exits in the PSTATE domain
		// also append param 2, e.g. "R1.2:a.Op:x". Every other entry gets null, and the entry must
		// already have a parent.
		String key = null;

		if (isServiceEnter() || isServiceExit())
			key = getFullRequestId() + ":" + getComponentName();
		else if (isPState() && isIOExit())
			key = getFullRequestId() + ":" + getComponentName() + ":" + getParam_2();

		return key;
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public String getId()
	{
		// Because TransactionLogObject compares ids as strings, entries are ordered textually by
		// line number, so "10" sorts before "9".
		return String.valueOf(lineNumber);
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(final int index)
	{
		this.index = index;
	}

	public TransactionLogAttribute<?> getAttribute(final Attribute attribute)
	{
		return attributes.get(attribute);
	}

	public AttributeMap getAttributes()
	{
		return attributes;
	}

	public Object getAttributeValue(final Attribute attribute)
	{
		// DURATION exists only after a non-negative setDuration, and CORRELATION_ID only for
		// Version_1; for a missing key getAttribute returns null and this call throws
		// NullPointerException.
		return getAttribute(attribute).getValue();
	}

	public String getName()
	{
		String name = "";
		// Null is turned into "" so the length and indexOf checks below cannot fail.
		final String param_1 = getParam_1() == null ? "" : getParam_1();

		switch (getLogType())
		{
		case IO_ENTER:
		case IO_EXIT:
			// Falls back to the component name when param 1 is empty or is the two-character text
			// "".
			name = (param_1.length() == 0 || param_1.equals("\"\"")) ? getComponentName() : param_1;
			break;

		case SERVICE_ENTER:
		case SERVICE_EXIT:
			name = getOperation();
			break;

		case TRANSITION_ENTER:
		case TRANSITION_EXIT:
		{
			// Only the text before the first "..." is kept, so param 1 "Idle...Busy" with param 2
			// "evt" gives "Idle, evt".
			final int index = param_1.indexOf("...");
			name = (index == -1 ? param_1 : param_1.substring(0, index)) + ", " + getParam_2();
			break;
		}

		case DOACTION_ENTRY:
		case DOACTION_EXIT:
		{
			int index = param_1.indexOf("...");
			// Param 1 "init...x" gives "do / init".
			name = "do / " + (index == -1 ? param_1 : param_1.substring(0, index));
			break;
		}

		case CUSTOM:
			name = getComponentName();
			break;
		}

		return name;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public String getFullRequestId()
	{
		// The parent's id, not the request id column of this entry; this throws if no parent has
		// been set yet.
		return getParent().getId();
	}

	public String getRequestId()
	{
		return requestId;
	}

	public String getComponentName()
	{
		return (String) attributes.get(Attribute.COMPONENT_NAME).getValue();
	}

	public Date getDate()
	{
		return (Date) attributes.get(Attribute.DATE).getValue();
	}

	public String getDomain()
	{
		return domain;
	}

	public int getElapsedTime()
	{
		return (Integer) attributes.get(Attribute.ELAPSED_TIME).getValue();
	}

	public LogType getLogType()
	{
		return logType;
	}

	public boolean hasLogType(final LogType logType)
	{
		return getLogType().equals(logType);
	}

	public boolean hasState(final State state)
	{
		return getState().equals(state);
	}

	public String getParam_1()
	{
		return (String) attributes.get(Attribute.PARAM_1).getValue();
	}

	public String getParam_2()
	{
		return (String) attributes.get(Attribute.PARAM_2).getValue();
	}

	public String getCorrelationId()
	{
		// Version_0 returns null without touching the map; for other versions the attribute is
		// read directly.
		return version == TransactionLog.Version.Version_0 ? null : (String) attributes.get(Attribute.CORRELATION_ID).getValue();
	}

	public State getState()
	{
		return state;
	}

	public int getDuration()
	{
		// A missing attribute yields the sentinel -1.
		final TransactionLogAttribute<?> attribute = attributes.get(Attribute.DURATION);
		final Integer d = (attribute == null ? null : (Integer) attribute.getValue());
		return d == null ? -1 : d;
	}

	public void setDuration(final int duration)
	{
		// Negative values are ignored, so setDuration(-1) keeps any earlier duration, while a
		// later non-negative call replaces it.
		if (duration > -1)
			createAttribute(Attribute.DURATION, duration);
	}

	public boolean isInterface()
	{
		// The domain is matched case-insensitively, so "Interface" also counts.
		return domain.equalsIgnoreCase("INTERFACE");
	}

	public boolean isPState()
	{
		return domain.equalsIgnoreCase("PSTATE");
	}

	public boolean isBackend()
	{
		// Mixes two tests: the domain is neither INTERFACE nor PSTATE, and the log type is not
		// CUSTOM.
		return !(isInterface() || isPState() || isCustom());
	}

	public boolean isStartEntry()
	{
		// TransactionLogRequest.addEntry uses this to take port and call from the entry.
		return isServiceEnter() || isTransitionEnter();
	}

	public boolean isServiceEnter()
	{
		return hasLogType(LogType.SERVICE_ENTER);
	}

	public boolean isServiceExit()
	{
		return hasLogType(LogType.SERVICE_EXIT);
	}

	public boolean isTransitionEnter()
	{
		return hasLogType(LogType.TRANSITION_ENTER);
	}

	public boolean isTransitionExit()
	{
		return hasLogType(LogType.TRANSITION_EXIT);
	}

	public boolean isIOEnter()
	{
		return hasLogType(LogType.IO_ENTER);
	}

	public boolean isIOExit()
	{
		return hasLogType(LogType.IO_EXIT);
	}

	public boolean isDoActionEnter()
	{
		return hasLogType(LogType.DOACTION_ENTRY);
	}

	public boolean isDoActionExit()
	{
		return hasLogType(LogType.DOACTION_EXIT);
	}

	public boolean isCustom()
	{
		return hasLogType(LogType.CUSTOM);
	}

	public String getOperation()
	{
		final String name = getComponentName();
		// Keeps the last dot segment: "a.b.Op" gives "Op", and a name without dots is returned
		// whole.
		final int index = name.lastIndexOf('.');
		return index == -1 ? name : name.substring(index + 1);
	}

	@Override
	protected void clear()
	{}

	@Override
	protected void delete()
	{}

	private <T> void createAttribute(final TransactionLogEntry.Attribute name, final T value)
	{
		// The attribute gets the Attribute display name and this entry as parent, so its getPath
		// reaches the entry; put replaces any earlier attribute under the same key.
		final TransactionLogAttribute<T> attribute = new TransactionLogAttribute<T>(name.toString(), value);
		attribute.setParent(this);
		attributes.put(name, attribute);
	}

	@Override
	public Object getChild(final int index)
	{
		Object result = null;

		// An out-of-range index yields null; otherwise the iterator is advanced index times, so
		// the cost grows with the index.
		if ((index > -1) && (index < attributes.size()))
		{
			final Iterator<TransactionLogAttribute<?>> iterator = attributes.values().iterator();

			for (int i = 0; i < index; i++)
				iterator.next();

			result = iterator.next();
		}

		return result == null ? null : result;
	}

	@Override
	public int getChildCount()
	{
		return attributes.size();
	}

	@Override
	public int getIndexOfChild(final Object child)
	{
		int index = -1;
		int i = 0;

		// Stops at the first attribute that equals the child and returns -1 when none does.
		for (final Iterator<TransactionLogAttribute<?>> iterator = attributes.values().iterator(); (index == -1) && iterator.hasNext(); i++)
			if (iterator.next().equals(child))
				index = i;

		return index;
	}

	// Item types: 5 plain entry, 6/7 enter ok/error, 8/9 exit ok/error, 11 custom
	@Override
	public int getType()
	{
		// The initial 5 remains only if no case matches the log type; for every other case the OK
		// state picks the lower code.
		int type = 5;

		switch (getLogType())
		{
		case IO_ENTER:
			type = getState() == State.OK ? 6 : 7;
			break;

		case IO_EXIT:
			type = getState() == State.OK ? 8 : 9;
			break;

		case SERVICE_ENTER:
			type = getState() == State.OK ? 6 : 7;
			break;

		case SERVICE_EXIT:
			type = getState() == State.OK ? 8 : 9;
			break;

		case TRANSITION_ENTER:
			type = getState() == State.OK ? 6 : 7;
			break;

		case TRANSITION_EXIT:
			type = getState() == State.OK ? 8 : 9;
			break;

		case DOACTION_ENTRY:
			type = getState() == State.OK ? 6 : 7;
			break;

		case DOACTION_EXIT:
			type = getState() == State.OK ? 8 : 9;
			break;

		case CUSTOM:
			type = 11;
			break;
		}

		return type;
	}

	public enum State
	{
		OK, ERROR;
	}

	public enum LogType
	{
		SERVICE_ENTER, SERVICE_EXIT, TRANSITION_ENTER, TRANSITION_EXIT, IO_ENTER, IO_EXIT, DOACTION_ENTRY, DOACTION_EXIT, CUSTOM;
	}

	/**
	 * getValue and getValueClass call get directly, so an absent attribute makes them throw
	 * NullPointerException.
	 */
	public static class AttributeMap extends EnumMap<Attribute, TransactionLogAttribute<?>>
	{
		public AttributeMap()
		{
			super(Attribute.class);
		}

		public Object getValue(final Attribute attribute)
		{
			return get(attribute).getValue();
		}

		public Class<?> getValueClass(final Attribute attribute)
		{
			return get(attribute).getValueClass();
		}
	}
}
