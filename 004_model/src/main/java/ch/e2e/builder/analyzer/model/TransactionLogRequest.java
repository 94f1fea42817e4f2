/*
 * Groups a request's log entries in arrival order and updates summary data as each entry is added.
 * The first entry sets the start, and the latest entry sets the end and the transaction id. IO
 * enters and failed IO exits are counted, and a service or transition enter supplies the port and
 * call. A matching exit marks the request finished. addEntry also makes the request each entry's
 * parent.
 */
package ch.e2e.builder.analyzer.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class TransactionLogRequest extends TransactionLogObject
{
	private String id;
	private String name;
	private String transactionId;
	private Date startDate;
	private Date endDate;
	private int start;
	private int end;
	private List<TransactionLogEntry> entries = new ArrayList<TransactionLogEntry>();

	// metrics
	private int numberOfCalls = 0;
	/**
	 * Counts IO exits in ERROR state, while numberOfCalls counts IO enters.
	 */
	private int numberOfFailedCalls;

	private String port;
	private String call;

	// flag for a finished transition or service call
	private boolean finished = false;

	public TransactionLogRequest(final String id)
	{
		this.id = id;
		// The name is the id up to the first dot, so "R1.2" is named "R1".
		final int index = id.indexOf('.');
		name = index == -1 ? id : id.substring(0, index);
	}

	@Override
	public String getId()
	{
		return id;
	}

	/**
	 * @return the transactionId
	 */
	public String getTransactionId()
	{
		return transactionId;
	}

	/**
	 * @param transactionId the transactionId to set
	 */
	public void setTransactionId(final String transactionId)
	{
		this.transactionId = transactionId;
	}

	public int getStartTime()
	{
		return start;
	}

	public int getEndTime()
	{
		return end;
	}

	public int getDuration()
	{
		// The difference of the last and first elapsed times, e.g. 1200 - 1000 = 200; it is 0
		// before any entry is added.
		return getEndTime() - getStartTime();
	}

	public Date getStart()
	{
		return startDate;
	}

	public Date getEnd()
	{
		return endDate;
	}

	public long getNumberOfCalls()
	{
		return numberOfCalls;
	}

	public long getNumberOfFailedCalls()
	{
		return numberOfFailedCalls;
	}

	public String getPort()
	{
		return port;
	}

	public String getCall()
	{
		return call;
	}

	public List<TransactionLogEntry> getEntries()
	{
		return entries;
	}

	public TransactionLogEntry getEntry(final int index)
	{
		return getEntries().get(index);
	}

	void addEntry(final TransactionLogEntry entry)
	{
		// A null entry is ignored and changes nothing.
		if (entry != null)
		{
			entries.add(entry);
			entry.setParent(this);

			// Take the transaction id of the latest entry, falling back to its request id
			transactionId = entry.getTransactionId() == null ? entry.getRequestId() : entry.getTransactionId();

			// Only the first entry fixes the start, and isService and isTransition later also read
			// that entry.
			if (entries.size() == 1)
			{
				startDate = entry.getDate();
				start = entry.getElapsedTime();
			}

			// metrics
			if (entry.isStartEntry())
				setPortAndCall(entry);
			else
				if (entry.isIOEnter())
					numberOfCalls++;
				else
					if (entry.isIOExit())
					{
						// Each entry takes exactly one branch, so a start entry is never counted
						// as a call and an ERROR exit only raises the failed count.
						if (entry.hasState(TransactionLogEntry.State.ERROR))
							numberOfFailedCalls++;
					}
					else
						if ((entry.isServiceExit() && isService()) || (entry.isTransitionExit() && isTransition()))
							finished = true;

			// Updated for every entry, so the end always reflects the latest entry added.
			endDate = entry.getDate();
			end = entry.getElapsedTime();
		}
	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean isService()
	{
		// Reads the first entry, so it throws if no entry has been added.
		return getEntry(0).isServiceEnter();
	}

	public boolean isTransition()
	{
		return getEntry(0).isTransitionEnter();
	}

	private static final Pattern PATTERN = Pattern.compile("\\.");

	private void setPortAndCall(final TransactionLogEntry entry)
	{
		// "x.Port.urn:Op" gives port "Port" and call "Op"; a name without dots leaves both
		// unchanged.
		final String strings[] = PATTERN.split(entry.getComponentName());

		if (strings.length > 1)
		{
			port = strings[strings.length - 2];
			call = strings[strings.length - 1];

			// strip a leading "urn:" prefix
			if (call.startsWith("urn:"))
				call = call.substring(4);
		}
	}

	@Override
	protected void clear()
	{}

	@Override
	protected void delete()
	{}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return "RequestId: " + getName();
	}

	@Override
	public Object getChild(final int index)
	{
		return getEntry(index);
	}

	@Override
	public int getChildCount()
	{
		return getEntries().size();
	}

	@Override
	public int getIndexOfChild(final Object child)
	{
		return getEntries().indexOf(child);
	}

	// Item type of a request
	@Override
	public int getType()
	{
		return 4;
	}
}
