/*
 * Exercises the analyzer model without a GUI. TransactionLogsRoot and TracesRoot get homes inside
 * a temporary folder. Logs are added from plain or zipped tab-separated files, loaded, and checked
 * through requests, entries, attributes and the statistics files in the log's trace folder. Traces
 * are added from a parsed Envelope, read back from their folder and deleted.
 */
package ch.e2e.builder.analyzer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.trace.testcase.uml.RootObject;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AnalyzerModelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Twelve tab-separated column names; the first test derives a variant with Time Zone and an
	 * extra Correlation ID column.
	 */
	private static final String HEADER_0 = "Date\tTime\tTimezone\tTransaction ID\tRequest ID\tComponent Name\tElapsed Time\tState\tDomain\tLog Type\tParameter 1\tParameter 2";

	private TransactionLogsRoot logs;

	@Before
	public void setUp()
	{
		// A fresh root per test, homed at testcase/TransactionLogs, where each added log gets its
		// own folder.
		logs = new TransactionLogsRoot();
		logs.setHome(new File(folder.getRoot(), "testcase/TransactionLogs"));
	}

	/**
	 * One service call R1 with one backend call, in the columns of the given header; with a
	 * correlation id column when withCorrelation is set.
	 */
	private static String log(final String header, final boolean withCorrelation)
	{
		// Appended to every row, the value fills the extra Correlation ID column. Rows run from 0
		// ms to 100 ms, and the db call enters at 10 ms and exits at 50 ms after 40 ms.
		final String c = withCorrelation ? "\tC1" : "";
		return header + "\n"
				+ "2024-03-01\t10:00:00.000\t+01:00\tT1\tR1\turn:shop.OrderPort.order\t0\tOK\tINTERFACE\tSERVICE_ENTER\t\t" + c + "\n"
				+ "2024-03-01\t10:00:00.010\t+01:00\tT1\tR1\tshop.db\t0\tOK\tSQL\tIO_ENTER\tselect\tp" + c + "\n"
				+ "2024-03-01\t10:00:00.050\t+01:00\tT1\tR1\tshop.db\t40\tOK\tSQL\tIO_EXIT\tselect\tp" + c + "\n"
				+ "2024-03-01\t10:00:00.100\t+01:00\tT1\tR1\turn:shop.OrderPort.order\t100\tOK\tINTERFACE\tSERVICE_EXIT\t\t" + c + "\n";
	}

	private File write(final String name, final String text) throws Exception
	{
		final File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void plainLogIsLoadedAndItsStatisticsRenderedAsHtml() throws Exception
	{
		final String header1 = HEADER_0.replace("Timezone", "Time Zone") + "\tCorrelation ID";
		logs.addTransactionLog("orders", write("transaction.log", log(header1, true)));
		final TransactionLog log = logs.get("orders");
		// stored zipped in the log's trace folder
		assertTrue(log.getLogFile().isFile());
		log.load();

		assertTrue(log.getErrors().isEmpty());
		assertEquals(1, log.getTransactions().size());
		assertEquals("R1.1", log.getRequests().iterator().next().getId());
		// The rows name two components, urn:shop.OrderPort.order and shop.db, matching the two
		// lifelines.
		assertEquals(2, log.getLifelines().size());
		// from the first entry to the last
		assertEquals(100, log.getEnd().getTime() - log.getStart().getTime());

		// Entry 2 is the third row, the IO_EXIT of shop.db, carrying C1.
		final TransactionLogEntry entry = log.getRequests().iterator().next().getEntries().get(2);
		assertEquals("C1", entry.getCorrelationId());
		assertEquals(Integer.class, entry.getAttributes().getValueClass(TransactionLogEntry.Attribute.ELAPSED_TIME));
		// Child 0 is the attribute of the first column, Date, and its id is the entry id, a dot
		// and the name, as getId builds it.
		final TransactionLogAttribute<?> attribute = (TransactionLogAttribute<?>) entry.getChild(0);
		assertEquals(entry.getId() + ".Date", attribute.getId());
		// An attribute's getType returns TYPE_TRANSACTION_LOG_ENTRY_ATTRIBUTE, so this pins that
		// constant to 10.
		assertEquals(10, attribute.getType());
		assertTrue(attribute.isLeaf());
		assertEquals(2, entry.getIndexOfChild(entry.getAttribute(TransactionLogEntry.Attribute.ELAPSED_TIME)));

		final String html = new String(Files.readAllBytes(new File(log.getStatisticsFileUrl().toURI()).toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<table"));
		// The db call shows as a Backend row labelled with its Parameter 2 value p and its Domain
		// SQL.
		assertTrue(html, html.contains("<td>p:SQL</td><td>Backend</td>"));
		assertTrue(html, html.contains("1 (100%)"));
		assertTrue(html, html.contains("Transaction log statistics orders"));
		// The XML statistics sit in the trace folder; the next test parses them directly.
		assertTrue(new File(log.getTraceFolder(), "transaction.xml").isFile());
	}

	@Test
	public void statisticsOfAFailedSlowestCallCountAllCalls() throws Exception
	{
		// R1 takes 300 ms and ends in ERROR, and R2 takes 100 ms and ends OK, both on the same
		// service.
		logs.addTransactionLog("orders", write("transaction.log", HEADER_0 + "\n"
				+ "2024-03-01\t10:00:00.000\t+01:00\tT1\tR1\turn:shop.OrderPort.order\t0\tOK\tINTERFACE\tSERVICE_ENTER\t\t\n"
				+ "2024-03-01\t10:00:00.300\t+01:00\tT1\tR1\turn:shop.OrderPort.order\t300\tERROR\tINTERFACE\tSERVICE_EXIT\t\tfailed\n"
				+ "2024-03-01\t10:00:01.000\t+01:00\tT2\tR2\turn:shop.OrderPort.order\t0\tOK\tINTERFACE\tSERVICE_ENTER\t\t\n"
				+ "2024-03-01\t10:00:01.100\t+01:00\tT2\tR2\turn:shop.OrderPort.order\t100\tOK\tINTERFACE\tSERVICE_EXIT\t\t\n"));
		final TransactionLog log = logs.get("orders");
		log.load();
		final Document statistics = DomUtilities.parse(new File(log.getTraceFolder(), "transaction.xml"), false, false);
		final Element call = (Element) statistics.getElementsByTagName("serviceCall").item(0);
		assertEquals("1", call.getElementsByTagName("failedRequests").item(0).getTextContent());
		// The average counts the failed call too: (300 + 100) / 2 = 200, and R1, the slowest, is
		// named in maxExecID.
		assertEquals("200", call.getElementsByTagName("averageExecutionTime").item(0).getTextContent());
		assertTrue(call.getElementsByTagName("maxExecID").item(0).getTextContent().startsWith("R1"));
	}

	@Test
	public void zippedLogWithOlderHeaderIsCopiedAndLoaded() throws Exception
	{
		final File zip = new File(folder.getRoot(), "log.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("transaction.log"));
			out.write(log(HEADER_0, false).getBytes(StandardCharsets.UTF_8));
		}
		// The folder is named orders (2), yet a TransactionLog built from it shows orders, and its
		// log file holds exactly the zip's bytes.
		logs.addTransactionLog("orders (2)", zip);
		// a folder read from disk gets the same display name
		final TransactionLog log = new TransactionLog(new File(logs.getHome(), "orders (2)"));
		assertEquals("orders", log.getName());
		assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(log.getLogFile().toPath()));

		log.load();
		assertEquals(1, log.getTransactions().size());
		// Without a Correlation ID column, an entry's correlation id is null.
		assertNull(log.getRequests().iterator().next().getEntries().get(0).getCorrelationId());
		assertNotNull(log.getStatisticsFileUrl());
	}

	@Test
	public void tracesAreAddedReadBackAndDeleted() throws Exception
	{
		final TracesRoot traces = new TracesRoot();
		traces.setHome(new File(folder.getRoot(), "testcase/Traces"));
		final Document document = DomUtilities.parse(new StringReader("<Envelope><Trace xmlns='http://e2e.ch/bridge'>"
				+ "<RootObject name='urn:shop.OrderPort.order'><Activity name='check'/></RootObject></Trace></Envelope>"), false, false, true);

		// The trace is registered under t1 and stored in the folder t1 below the traces home,
		// where it is read back and later deleted.
		traces.addTrace("t1", document);
		final Trace trace = (Trace) traces.get("t1");
		assertEquals(39, trace.getType());
		assertTrue(traces.getExistingTraceNames().contains("t1"));
		// The RootObject's name attribute urn:shop.OrderPort.order comes back as order.
		assertEquals("order", ((RootObject) trace.getUmlTree().getChild(0)).getName());

		// a trace read from its folder loads the same UML tree
		final Trace reread = new Trace(new File(traces.getHome(), "t1"));
		// A Trace built from its folder equals the added one and holds the Activity check as the
		// RootObject's first child.
		assertEquals(trace, reread);
		assertEquals("check", ((RootObject) reread.getUmlTree().getChild(0)).getChild(0).toString());

		// delete removes the trace both from the known names and from disk.
		traces.delete(trace);
		assertFalse(traces.getExistingTraceNames().contains("t1"));
		assertFalse(new File(traces.getHome(), "t1").exists());
	}
}
