/*
 * Collects the TransactionLogCall objects of one lifeline and links each call back to the
 * lifeline. The lifeline is classified as a service, backend or PState lifeline by its first call.
 * Backend calls are also grouped by operation name in first-seen order.
 */
package ch.e2e.builder.analyzer.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransactionLogLifeline
{
	private String id;
	private String name;

	private final List<TransactionLogCall> calls = new ArrayList<TransactionLogCall>();
	private Map<String, List<TransactionLogCall>> backendCalls = new LinkedHashMap<String, List<TransactionLogCall>>();

	public TransactionLogLifeline(final String id, final String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public List<TransactionLogCall> getCalls()
	{
		return calls;
	}

	/**
	 * Only this mutator is synchronized; it appends the call and also sets the call's
	 * back-reference.
	 */
	public synchronized void addCall(final TransactionLogCall call)
	{
		calls.add(call);
		call.setLifeline(this);
	}

	public Boolean isService()
	{
		// Null when no call has been added, so callers must handle three outcomes.
		return calls.size() == 0 ? null : calls.get(0).isServiceCall();
	}

	public Boolean isBackend()
	{
		return calls.size() == 0 ? null : calls.get(0).isBackendCall();
	}

	public Boolean isPState()
	{
		return calls.size() == 0 ? null : calls.get(0).isPStateCall();
	}

	public Map<String, List<TransactionLogCall>> getBackendCalls()
	{
		return backendCalls;
	}

	public void addBackendCall(final TransactionLogCall call)
	{
		// Calls that are not backend calls are ignored; two calls whose operation is "Op" end up
		// in one list under the key "Op".
		if (call.isBackendCall())
		{
			final String id = call.getCall().getOperation();
			List<TransactionLogCall> bCalls = backendCalls.get(id);

			if (bCalls == null)
				backendCalls.put(id, bCalls = new ArrayList<TransactionLogCall>());

			bCalls.add(call);
		}
	}
}
