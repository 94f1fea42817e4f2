package ch.e2e.builder.analyzer.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class TransactionLogCall.
 */
public class TransactionLogCall {

	/** The call. */
	private TransactionLogEntry call;

	/** The reply. */
	private TransactionLogEntry reply;

	/** The duration. */
	private int duration = 0;

	/** The failed. */
	private boolean failed = false;

	/** The error. */
	private String error;

	/** The parent. */
	private TransactionLogCall parent;

	/** The children. */
	private List<TransactionLogCall> children = new ArrayList<TransactionLogCall>();

	/** The lifeline key. */
	private String lifelineKey;

	/** The lifeline name. */
	private String lifelineName;

	/** The lifeline. */
	private TransactionLogLifeline lifeline;

	/**
	 * Instantiates a new transaction log call.
	 * 
	 * @param call
	 *            the call
	 */
	public TransactionLogCall(TransactionLogEntry call) {
		setCall(call);
	}

	/**
	 * Gets the call.
	 * 
	 * @return the call
	 */
	public TransactionLogEntry getCall() {
		return this.call;
	}

	/**
	 * Sets the call.
	 * 
	 * @param call
	 *            the new call
	 */
	public void setCall(TransactionLogEntry call) {
		// The lifeline key depends on the entry kind. Backend calls use the second parameter and
		// the domain for both key and name: "DB1" and "SQL" give "DB1:SQL", and a null parameter
		// gives ":SQL". Other calls are keyed by component name and named by operation.
		this.call = call;
		if (isBackendCall()) {
			String id = call.getParam_2();
			this.lifelineKey = this.lifelineName = (id == null ? "" : id) + ":" + call.getDomain(); //$NON-NLS-1$
		} else {
			this.lifelineKey = call.getComponentName();
			this.lifelineName = call.getOperation();
		}
	}

	/**
	 * Gets the reply.
	 * 
	 * @return the reply
	 */
	public TransactionLogEntry getReply() {
		return this.reply;
	}

	/**
	 * Sets the reply.
	 * 
	 * @param reply
	 *            the new reply
	 */
	public void setReply(TransactionLogEntry reply) {
		// Duration is the difference of elapsed times: 120 at the call and 450 at the reply give
		// 330. The duration is also written to the reply entry. Only an ERROR state marks the call
		// as failed, and then the error text is the reply's second parameter.
		this.reply = reply;
		this.duration = reply.getElapsedTime() - this.call.getElapsedTime();
		this.failed = reply.hasState(TransactionLogEntry.State.ERROR);
		if (this.failed) {
			this.error = reply.getParam_2();
		}
		reply.setDuration(this.duration);
	}

	/**
	 * Gets the request id.
	 * 
	 * @return the request id
	 */
	public String getRequestId() {
		return this.call.getRequestId();
	}

	/**
	 * Gets the lifeline id.
	 * 
	 * @return the lifeline id
	 */
	public String getLifelineId() {
		return this.lifelineKey;
	}

	/**
	 * Gets the lifeline name.
	 * 
	 * @return the lifeline name
	 */
	public String getLifelineName() {
		return this.lifelineName;
	}

	/**
	 * Gets the lifeline.
	 * 
	 * @return the lifeline
	 */
	public TransactionLogLifeline getLifeline() {
		return this.lifeline;
	}

	/**
	 * Sets the lifeline.
	 * 
	 * @param lifeline
	 *            the new lifeline
	 */
	public void setLifeline(TransactionLogLifeline lifeline) {
		this.lifeline = lifeline;
	}

	/**
	 * Gets the start date.
	 * 
	 * @return the start date
	 */
	public Date getStartDate() {
		return this.call.getDate();
	}

	/**
	 * Gets the end date, which is the start date while no reply is set.
	 * 
	 * @return the end date
	 */
	public Date getEndDate() {
		return this.reply != null ? this.reply.getDate() : this.call.getDate();
	}

	/**
	 * Gets the duration.
	 * 
	 * @return the duration
	 */
	public int getDuration() {
		return this.duration;
	}

	/**
	 * Checks for failed.
	 * 
	 * @return true, if successful
	 */
	public boolean hasFailed() {
		return this.failed;
	}

	/**
	 * Gets the error.
	 * 
	 * @return the error
	 */
	public String getError() {
		return this.error;
	}

	/**
	 * Checks if is service call.
	 * 
	 * @return true, if is service call
	 */
	public boolean isServiceCall() {
		return this.call.isServiceEnter();
	}

	/**
	 * Checks if is backend call.
	 * 
	 * @return true, if is backend call
	 */
	public boolean isBackendCall() {
		return this.call.isBackend();
	}

	/**
	 * Checks if is state call.
	 * 
	 * @return true, if is state call
	 */
	public boolean isPStateCall() {
		return this.call.isPState();
	}

	/**
	 * Gets the parent.
	 * 
	 * @return the parent
	 */
	public TransactionLogCall getParent() {
		return this.parent;
	}

	/**
	 * Sets the parent.
	 * 
	 * @param parent
	 *            the new parent
	 */
	public void setParent(TransactionLogCall parent) {
		this.parent = parent;
	}

	/**
	 * Adds the child.
	 * 
	 * @param call
	 *            the call
	 */
	public void addChild(TransactionLogCall call) {
		// The child takes this call's lifeline, which may still be null.
		this.children.add(call);
		call.setParent(this);

		call.setLifeline(getLifeline());
	}

}
