/*
 * Builds an XML statistics report for one transaction log, entirely inside the constructor. The
 * root element carries the log's start and end dates and two fixed thresholds. One
 * BackendSystemLine child is added per backend lifeline, then a single configuration element that
 * holds one serviceCall per Service or PState lifeline, each with a backendCall child per entry of
 * that lifeline's backend-call map. Every figure comes from a StatisticsEntry built over a list of
 * calls. After construction the document can be fetched with getDocument or written with
 * serialize.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.dom.DomUtilities;
import ch.e2e.util.CalendarUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TransactionLogStatistics
implements Logging {

	/**
	 * 2 * 1000 = 2000 and 5 * 1000 = 5000; both are written only as root attributes.
	 */
	private static final int MAX_AVERAGE_THRESHOLD_MS = 2 * 1000;
	private static final int MAX_EXECUTION_THRESHOLD_MS = 5 * 1000;

	/**
	 * Created once in the constructor; every element below is created from it and added under its
	 * root.
	 */
	private Document document;
	private Element rootElement;

	/**
	 * Order matters: the document must exist before any element is created, and backend lines are
	 * appended to the root before the configuration element, so they come first in the output.
	 */
	public TransactionLogStatistics(TransactionLog transactionLog) {
		document = DomUtilities.newDocument("reportRoot");
		createRootElement(transactionLog);
		createBackendsStatistics(transactionLog);
		createConfigurationStatistics(transactionLog);
	}

	private void createRootElement(TransactionLog transactionLog) {
		rootElement = document.getDocumentElement();
		// String.valueOf is used here rather than the ISO 8601 formatter used on child elements,
		// so a null start or end is written as the text "null".
		rootElement.setAttribute("startDate", String.valueOf(transactionLog.getStart()));
		rootElement.setAttribute("endDate", String.valueOf(transactionLog.getEnd()));
		rootElement.setAttribute("maxAverageThreshold_ms", String.valueOf(MAX_AVERAGE_THRESHOLD_MS));
		rootElement.setAttribute("maxExecutionThreshold_ms", String.valueOf(MAX_EXECUTION_THRESHOLD_MS));
	}

	private void createBackendsStatistics(TransactionLog transactionLog) {
		StatisticsEntry entry;
		for (TransactionLogLifeline lifeline : transactionLog.getLifelines()) {
			if (!lifeline.isBackend()) {
				continue;
			}
			// Each backend lifeline is measured over all of its own calls.
			entry = new StatisticsEntry(lifeline.getName(), lifeline.getCalls());
			Element element = document.createElement("BackendSystemLine");
			element.setAttribute("name", entry.getName());
			element.setAttribute("startDate", CalendarUtilities.toISO8601(entry.getStartDate()));
			element.setAttribute("endDate", CalendarUtilities.toISO8601(entry.getEndDate()));
			appendChild("days", entry.getDays(), element);
			appendChild("requests", entry.getNumberOfCalls(), element);
			appendChild("requestsPerDay", entry.getCallsPerDay(), element);
			appendChild("failedRequests", entry.getNumberOfFailedCalls(), element);
			// Math.round turns the double percentage into a whole number, so 33.4 is written as 33
			// and 66.6 as 67.
			appendChild("percentageOfFailedRequests", Math.round(entry.getPercentageFailedCalls()), element);
			appendChild("minExecutionTime", entry.getMinExecutionTime(), element);
			appendChild("maxExecutionTime", entry.getMaxExecutionTime(), element);
			appendChild("averageExecutionTime", Math.round(entry.getAverageExecutionTime()), element);
			// Bucket indices 0 to 5 match the thresholds 20, 100, 500, 2500 and 12500 in
			// StatisticsEntry, with index 5 for calls at or above 12500.
			appendChild("requests_0_20", entry.getCallsByThreshold(0), element);
			appendChild("requests_20_100", entry.getCallsByThreshold(1), element);
			appendChild("requests_100_500", entry.getCallsByThreshold(2), element);
			appendChild("requests_500_2500", entry.getCallsByThreshold(3), element);
			appendChild("requests_2500_12500", entry.getCallsByThreshold(4), element);
			appendChild("requestsSlower12500", entry.getCallsByThreshold(5), element);
			appendChild("requests_0_20_perc", Math.round(entry.getPercentageCallsByThreshold(0)), element);
			appendChild("requests_20_100_perc", Math.round(entry.getPercentageCallsByThreshold(1)), element);
			appendChild("requests_100_500_perc", Math.round(entry.getPercentageCallsByThreshold(2)), element);
			appendChild("requests_500_2500_perc", Math.round(entry.getPercentageCallsByThreshold(3)), element);
			appendChild("requests_2500_12500_perc", Math.round(entry.getPercentageCallsByThreshold(4)), element);
			appendChild("requestsSlower12500_perc", Math.round(entry.getPercentageCallsByThreshold(5)), element);
			rootElement.appendChild(element);
		}
	}

	private void createConfigurationStatistics(TransactionLog transactionLog) {
		Element configuration = document.createElement("configuration");
		configuration.setAttribute("name", transactionLog.getName());
		createServiceCallsStatistics(transactionLog, configuration);
		document.getDocumentElement().appendChild(configuration);
	}

	private void createServiceCallsStatistics(TransactionLog transactionLog, Element parent) {
		for (TransactionLogLifeline lifeline : transactionLog.getLifelines()) {
			String type = null;
			// Service is checked before PState, so a lifeline that is both is reported as Service;
			// lifelines that are neither are skipped.
			if (lifeline.isService()) {
				type = "Service";
			} else if (lifeline.isPState()) {
				type = "PState";
			}
			if (type == null) {
				continue;
			}
			StatisticsEntry entry = new StatisticsEntry(lifeline.getName(), lifeline.getCalls());
			Element element = document.createElement("serviceCall");
			element.setAttribute("type", type);
			element.setAttribute("service", transactionLog.getName());
			element.setAttribute("name", entry.getName());
			element.setAttribute("startDate", CalendarUtilities.toISO8601(entry.getStartDate()));
			element.setAttribute("endDate", CalendarUtilities.toISO8601(entry.getEndDate()));
			appendChild("days", entry.getDays(), element);
			appendChild("requests", entry.getNumberOfCalls(), element);
			appendChild("requestsPerDay", entry.getCallsPerDay(), element);
			appendChild("failedRequests", entry.getNumberOfFailedCalls(), element);
			appendChild("percentageOfFailedRequests", Math.round(entry.getPercentageFailedCalls()), element);
			appendChild("minExecutionTime", entry.getMinExecutionTime(), element);
			appendChild("maxExecutionTime", entry.getMaxExecutionTime(), element);
			appendChild("averageExecutionTime", Math.round(entry.getAverageExecutionTime()), element);
			appendChild("maxExecDate", CalendarUtilities.toISO8601(entry.getMaxExecDate()), element);
			appendChild("maxExecID", entry.getMaxExecRequestId(), element);
			// The service element is attached to the configuration before its backend children are
			// added; DOM nodes stay live, so the later children still appear in the output.
			parent.appendChild(element);
			StatisticsEntry backendEntry;
			// Each key names a backend and its list holds the calls made to it from this service
			// lifeline; each list gets its own StatisticsEntry.
			Set<Entry<String, List<TransactionLogCall>>> entries = lifeline.getBackendCalls().entrySet();
			for (Entry<String, List<TransactionLogCall>> entryEntry : entries) {
				backendEntry = new StatisticsEntry(entryEntry.getKey(), entryEntry.getValue());
				Element subElement = document.createElement("backendCall");
				subElement.setAttribute("name", backendEntry.getName());
				subElement.setAttribute("startDate", CalendarUtilities.toISO8601(backendEntry.getStartDate()));
				subElement.setAttribute("endDate", CalendarUtilities.toISO8601(backendEntry.getEndDate()));
				// The type is taken from the first call in the list, so each list must hold at
				// least one call.
				subElement.setAttribute("type", entryEntry.getValue().get(0).getLifelineName());
				subElement.setAttribute("parameter1", "param");
				appendChild("days", backendEntry.getDays(), subElement);
				appendChild("requests", backendEntry.getNumberOfCalls(), subElement);
				appendChild("requestsPerDay", backendEntry.getCallsPerDay(), subElement);
				appendChild("failedRequests", backendEntry.getNumberOfFailedCalls(), subElement);
				appendChild("percentageOfFailedRequests", Math.round(backendEntry.getPercentageFailedCalls()), subElement);
				appendChild("minExecutionTime", backendEntry.getMinExecutionTime(), subElement);
				appendChild("maxExecutionTime", backendEntry.getMaxExecutionTime(), subElement);
				appendChild("averageExecutionTime", Math.round(backendEntry.getAverageExecutionTime()), subElement);
				appendChild("maxExecDate", CalendarUtilities.toISO8601(backendEntry.getMaxExecDate()), subElement);
				appendChild("maxExecID", backendEntry.getMaxExecRequestId(), subElement);
				appendChild("requests_0_20", backendEntry.getCallsByThreshold(0), subElement);
				appendChild("requests_20_100", backendEntry.getCallsByThreshold(1), subElement);
				appendChild("requests_100_500", backendEntry.getCallsByThreshold(2), subElement);
				appendChild("requests_500_2500", backendEntry.getCallsByThreshold(3), subElement);
				appendChild("requests_2500_12500", backendEntry.getCallsByThreshold(4), subElement);
				appendChild("requestsSlower12500", backendEntry.getCallsByThreshold(5), subElement);
				appendChild("requests_0_20_perc", Math.round(backendEntry.getPercentageCallsByThreshold(0)), subElement);
				appendChild("requests_20_100_perc", Math.round(backendEntry.getPercentageCallsByThreshold(1)), subElement);
				appendChild("requests_100_500_perc", Math.round(backendEntry.getPercentageCallsByThreshold(2)), subElement);
				appendChild("requests_500_2500_perc", Math.round(backendEntry.getPercentageCallsByThreshold(3)), subElement);
				appendChild("requests_2500_12500_perc", Math.round(backendEntry.getPercentageCallsByThreshold(4)), subElement);
				appendChild("requestsSlower12500_perc", Math.round(backendEntry.getPercentageCallsByThreshold(5)), subElement);
				element.appendChild(subElement);
			}
		}
	}

	/**
	 * The value is turned into text with String.valueOf, so a null becomes "null" and a number its
	 * decimal form.
	 */
	private void appendChild(String name, Object value, Node parent) {
		Element child = document.createElement(name);
		child.setTextContent(String.valueOf(value));
		parent.appendChild(child);
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Exceptions from writing are logged and swallowed, so a caller gets no signal of failure
	 * except in the log.
	 */
	public void serialize(File file) {
		try {
			DomUtilities.serialize(file, document, true);
		} catch (TransformerException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "serialize", e);
		} catch (IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "serialize", e);
		}
	}

	/**
	 * Folds a collection of calls into counts, extremes, totals and duration buckets in one pass
	 * in the constructor; all getters then only read or divide these fields.
	 */
	private static class StatisticsEntry {
		/**
		 * Exclusive upper bounds of the duration buckets, in ascending order, which the scan in
		 * add relies on.
		 */
		public static final int[] thresholds = {
			20,
			100,
			500,
			2500,
			12500
		};
		private String name;
		/**
		 * Set from the first call only; endDate is overwritten by every call, so the pair reflects
		 * the first and last calls in iteration order.
		 */
		private Date startDate = null;
		private Date endDate;
		private int numberOfCalls = 0;
		private int numberOfFailedCalls = 0;
		// one bucket per threshold plus one for calls slower than the last threshold
		private int [] callsByThreshold = new int[thresholds.length + 1];
		/**
		 * Starts at Integer.MAX_VALUE so the first call always lowers it; with no calls it stays
		 * there.
		 */
		private int minExecutionTime = Integer.MAX_VALUE;
		private int maxExecutionTime = 0;
		/**
		 * Summed as an int, so the total is bounded by Integer.MAX_VALUE.
		 */
		private int totalExecutionTime = 0;
		private String lastRequestId;
		private Date maxExecDate;
		private String maxExecRequestId;

		public StatisticsEntry(String name, Collection<TransactionLogCall> calls) {
			this.name = name;
			// Redundant with Java's zero-initialisation of new int arrays, but makes the starting
			// counts explicit before add runs.
			Arrays.fill(this.callsByThreshold, 0);
			for (TransactionLogCall call : calls) {
				add(call);
			}
		}

		public String getName() {
			return name;
		}

		public Date getStartDate() {
			return startDate;
		}

		public Date getEndDate() {
			return endDate;
		}

		public int getNumberOfCalls() {
			return numberOfCalls;
		}

		public int getNumberOfFailedCalls() {
			return numberOfFailedCalls;
		}

		public int getMinExecutionTime() {
			return minExecutionTime;
		}

		public int getMaxExecutionTime() {
			return maxExecutionTime;
		}

		public int getTotalExecutionTime() {
			return totalExecutionTime;
		}

		/**
		 * Divides by the number of all calls; with none it yields 0 rather than NaN.
		 */
		public double getAverageExecutionTime() {
			int n = getNumberOfCalls();
			return n == 0 ? 0 : 1d * getTotalExecutionTime() / n;
		}

		public int getCallsPerDay() {
			long n = getDays();
			// Integer division: 250 calls over 3 days give 83.
			return n == 0 ? 0 : (int) (getNumberOfCalls() / n);
		}

		public double getPercentageFailedCalls() {
			return getNumberOfCalls() == 0 ? 0 : 100d * getNumberOfFailedCalls() / getNumberOfCalls();
		}

		public int getCallsByThreshold(int i) {
			return this.callsByThreshold[i];
		}

		/**
		 * Same divisor as the average (all calls), so with none every bucket reports 0.
		 */
		public double getPercentageCallsByThreshold(int i) {
			int n = getNumberOfCalls();
			return n == 0 ? 0 : 100d * getCallsByThreshold(i) / n;
		}

		public String getLastRequestId() {
			return this.lastRequestId;
		}

		public Date getMaxExecDate() {
			return this.maxExecDate;
		}

		public String getMaxExecRequestId() {
			return this.maxExecRequestId;
		}

		public long getDays() {
			// Adds 1 to the day difference, so a difference of 0 counts as one day; without both
			// dates it yields -1.
			return startDate != null && endDate != null ? CalendarUtilities.getDayDifference(endDate, startDate) + 1 : -1;
		}

		private void add(TransactionLogCall call) {
			numberOfCalls++;
			if (call.hasFailed()) {
				numberOfFailedCalls++;
			}
			if (startDate == null) {
				startDate = call.getStartDate();
			}
			endDate = call.getEndDate();
			int duration = call.getDuration();
			totalExecutionTime += duration;
			if (duration < minExecutionTime) {
				minExecutionTime = duration;
			}
			// The first call is always recorded so the date and id are set even when every
			// duration is 0; later calls replace them only when strictly slower, so ties keep the
			// earlier call.
			if (numberOfCalls == 1 || duration > maxExecutionTime) {
				maxExecDate = call.getEndDate();
				maxExecRequestId = call.getRequestId();
			}
			// Updated after the check above, because that check compares against the previous
			// maximum.
			if (duration > maxExecutionTime) {
				maxExecutionTime = duration;
			}
			// Scans the thresholds in order and stops at the first one the duration is below: 150
			// is not below 20 or 100 but is below 500, so bucket 2 is counted; exactly 100 also
			// lands in bucket 2.
			boolean found = false;
			for (int i = 0; !found && i < thresholds.length; i++) {
				found = duration < thresholds[i];
				if (found) {
					callsByThreshold[i]++;
				}
			}
			// Nothing matched, so the duration is at least 12500 and goes into the extra last
			// bucket.
			if (!found) {
				callsByThreshold[thresholds.length]++;
			}
			lastRequestId = call.getRequestId();
		}
	}
}
