/*
 * Groups the requests of one transaction, adding each request's duration to a running total and
 * making the transaction the request's parent; start and end are read from the first and last
 * requests in list order.
 */
package ch.e2e.builder.analyzer.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionLogTransaction extends TransactionLogObject {

	private String id;
	private int duration = 0;
	private List<TransactionLogRequest> requests = new ArrayList<TransactionLogRequest>();
	/**
	 * -1 until setNumberOfLines is called.
	 */
	private int numberOfLines = -1;

	public TransactionLogTransaction(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public List<TransactionLogRequest> getRequests() {
		return requests;
	}

	public TransactionLogRequest getRequest(int index) {
		return requests.get(index);
	}

	public void addRequest(TransactionLogRequest request) {
		// Parent and duration are updated only when the list accepts the request.
		if (requests.add(request)) {
			request.setParent(this);
			duration += request.getDuration();
		}
	}

	@Override
	public String getName() {
		return getId();
	}

	public int getNumberOfLines() {
		return numberOfLines;
	}

	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}

	/**
	 * Sum of the durations of all added requests, accumulated in an int and widened to long here.
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * Throws IndexOutOfBoundsException when no request has been added, as getEnd does too.
	 */
	public Date getStart() {
		return requests.get(0).getStart();
	}

	public Date getEnd() {
		int i = requests.size() - 1;
		return requests.get(i).getEnd();
	}

	@Override
	public Object getChild(int index) {
		return getRequests().get(index);
	}

	@Override
	public int getChildCount() {
		return getRequests().size();
	}

	@Override
	public int getIndexOfChild(Object child) {
		return getRequests().indexOf(child);
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	protected void clear() {
		;
	}

	@Override
	protected void delete() {
		;
	}

	public String getOverview() {
		return "Information and statistics on transaction '" + getName() + "'";
	}

	@Override
	public String toString() {
		return "TransactionId: " + getName();
	}

}
