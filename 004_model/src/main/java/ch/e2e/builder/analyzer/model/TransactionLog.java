package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

/**
 * Represents a transaction.log file.
 */
public class TransactionLog extends TransactionLogObject {

    /**
     * Default transaction log filename.
     */
    private static final String DEFAULT_LOG_FILENAME = "transaction.log.zip";

    /**
     * System property for custom XML path.
     */
    private static final String PROPERTY_XML_PATH = "ch.e2e.builder.analyzer.xmlpath";

    /**
     * Default XSL script for HTML transformation.
     */
    private static final String SCRIPT_TO_HTML = "ch/e2e/builder/analyzer/xslt/toHTML/toHTML"; //$NON-NLS-1$

    /**
     * Custom XML path for transformer loading.
     */
    private static final String xmlPath = System.getProperty(PROPERTY_XML_PATH);

    /**
     * Transformer loader for XSL transformations.
     */
    private static final TransformerLoader transformerLoader = new TransformerLoader(xmlPath, TransactionLog.class.getClassLoader());

    /**
     * Home folder containing transaction logs.
     */
    private File home;

    /**
     * Transaction log file.
     */
    private File logFile;

    /**
     * Full name of the transaction log.
     */
    private String fullName;

    /**
     * Display name of the transaction log.
     */
    private String name;

    /**
     * Start date of the transaction log.
     */
    private Date start;

    /**
     * End date of the transaction log.
     */
    private Date end;

    /**
     * XSL transformer for HTML output.
     */
    private Transformer transformer;

    /**
     * URL to the statistics file for display in a browser.
     */
    private URL statisticsFileUrl;

    /**
     * Flag indicating if the log has been loaded.
     */
    private boolean loaded = false;

    /**
     * List of transactions in the transaction log.
     */
    private Map<String, TransactionLogTransaction> transactions = new LinkedHashMap<String, TransactionLogTransaction>();

    /**
     * Counter to track request IDs.
     */
    private RequestIdCounter requestIdCounter = new RequestIdCounter();

    /**
     * List of requests in the transaction log.
     */
    private Map<String, TransactionLogRequest> requests = new LinkedHashMap<String, TransactionLogRequest>();

    /**
     * List of lifelines in the transaction log.
     */
    private Map<String, TransactionLogLifeline> lifelines = new LinkedHashMap<String, TransactionLogLifeline>();

    /**
     * List of errors encountered while reading the log.
     */
    private List<Throwable> errors = new ArrayList<Throwable>();

    /**
     * Version of the transaction log.
     */
    private Version version;

    /**
     * Constructor to create an instance representing a transaction log file
     * within the given home folder.
     *
     * @param logFile an instance of File representing the transaction log file
     * @param home    an instance of File representing the folder of the log
     * @throws IOException if an I/O error occurs
     */
    public TransactionLog(File logFile, File home) throws IOException {
        // The display name drops a trailing " (" suffix: a home folder "Orders (2)" gives the name
        // "Orders". Without " (" the name equals the full name.
        this.logFile = logFile;
        this.home = home;

        this.fullName = home.getName();
        int index = this.fullName.lastIndexOf(" ("); //$NON-NLS-1$
        this.name = index == -1 ? this.fullName : this.fullName.substring(0, index);
    }

    /**
     * Constructor to create an instance representing a transaction log whose
     * log file "transaction.log.zip" lies in the trace folder below the given directory.
     *
     * @param home an instance of File representing the log directory
     * @throws IOException if an I/O error occurs
     */
    public TransactionLog(File home) throws IOException {
        // home and fullName must be set before getLogFile, because it resolves to
        // home/.$<fullName>.trace/transaction.log.zip. The name is derived as in the other
        // constructor.
        this.home = home;

        this.fullName = home.getName();
        int index = this.fullName.lastIndexOf(" ("); //$NON-NLS-1$
        this.name = index == -1 ? this.fullName : this.fullName.substring(0, index);
        this.logFile = getLogFile();
    }

    /**
     * Loads the contents of the transaction log.
     *
     * @throws IOException              if an I/O error occurs
     */
    public void load() throws IOException, IllegalArgumentException {
        // A log is read at most once, because the read methods set loaded even when reading fails.
        if (!isLoaded()) {
            try {
                // Opening a file that is not a zip archive as a ZipFile throws ZipException. That
                // case is taken to mean the log is plain text, and it is read directly.
                load(new ZipFile(logFile));
            } catch (ZipException ze) {
                load(logFile);
            }
        }
    }

    /**
     * Loads the contents of the transaction log.
     *
     * @param zipFile an instance of ZipFile representing a zipped Transaction Log
     * @throws IOException              if an I/O error occurs
     */
    private void load(ZipFile zipFile) throws IOException, IllegalArgumentException {
        read(zipFile);
        computeStatistics();
    }

    /**
     * Loads the contents of the transaction log.
     *
     * @param file an instance of File designating a transaction log file
     * @throws IOException              if an I/O error occurs
     */
    private void load(File file) throws IOException, IllegalArgumentException {
        read(file);
        computeStatistics();
    }

    /**
     * Returns the loading status.
     *
     * @return true if the log has been loaded, otherwise false
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Returns the full name of the log.
     *
     * @return full name of the log
     */
    public String getFullName() {
        return this.fullName;
    }

    /**
     * Returns the display name of the log.
     *
     * @return display name of the log
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the date of the first line in the log.
     *
     * @return an instance of Date representing the date of the first line in the log
     */
    public Date getStart() {
        return this.start;
    }

    /**
     * Returns the end date of the log.
     *
     * @return an instance of Date representing the end date of the log
     */
    public Date getEnd() {
        return this.end;
    }

    /**
     * Returns an instance of File representing the transaction log file of the
     * trace folder.
     *
     * @return File instance pointing to the default transaction log file
     */
    public File getLogFile() {
        return new File(getTraceFolder(), DEFAULT_LOG_FILENAME);
    }

    /**
     * Returns an instance of File representing the trace folder.
     *
     * @return an instance of File representing the trace folder
     */
    public File getTraceFolder() {
        return new File(home, ".$" + getFullName() + ".trace"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns an instance of File representing the graph folder.
     *
     * @return an instance of File representing the graph folder
     */
    public File getGraphFolder() {
        return new File(home, ".$" + getFullName() + ".graph"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the full name of the log.
     *
     * @return the full name
     */
    @Override
    public String getId() {
        return getFullName();
    }

    /**
     * All transactions.
     *
     * @return the transactions
     */
    public Collection<TransactionLogTransaction> getTransactions() {
        return this.transactions.values();
    }

    /**
     * All requests.
     *
     * @return the requests
     */
    public Collection<TransactionLogRequest> getRequests() {
        return this.requests.values();
    }

    /**
     * All lifelines.
     *
     * @return the lifelines
     */
    public Collection<TransactionLogLifeline> getLifelines() {
        return this.lifelines.values();
    }

    /**
     * Returns the list of errors encountered, if any, while reading the log.
     *
     * @return the errors
     */
    public List<Throwable> getErrors() {
        return this.errors;
    }

    /**
     * Returns the log's name.
     *
     * @return a labeled full name of the log
     */
    @Override
    public String toString() {
        return "LogFile: " + getFullName(); //$NON-NLS-1$
    }

    /**
     * Returns the transaction for the specified index.
     *
     * @param index transaction index number
     * @return the transaction at the specified index
     * @see ch.e2e.builder.analyzer.model.TransactionLogObject#getChild(int)
     */
    @Override
    public Object getChild(int index) {
        // Walks the insertion-ordered values, so access costs O(index). An index out of range
        // gives null.
        Object result = null;
        if (index > -1 && index < this.transactions.size()) {
            Iterator<TransactionLogTransaction> it = this.transactions.values().iterator();
            while (index-- > 0) {
                it.next();
            }
            result = it.next();
        }
        return result;
    }

    /**
     * Returns the number of transactions.
     *
     * @return the number of transactions
     * @see ch.e2e.builder.analyzer.model.TransactionLogObject#getChildCount()
     */
    @Override
    public int getChildCount() {
        return this.transactions.size();
    }

    /**
     * Returns the index for a specified transaction.
     *
     * @param child the child transaction
     * @return the index
     * @see ch.e2e.builder.analyzer.model.TransactionLogObject#getIndexOfChild(Object)
     */
    @Override
    public int getIndexOfChild(Object child) {
        // Compares with equals and returns the position of the first match, or -1 if the child is
        // absent.
        int result = -1;
        Iterator<TransactionLogTransaction> it = this.transactions.values().iterator();
        int i = 0;
        while (result == -1 && it.hasNext()) {
            if (it.next().equals(child)) {
                result = i;
            }
            i++;
        }
        return result;
    }

    /**
     * Determines if this is a leaf object, which is the case once the log has
     * been loaded and contains no transactions.
     *
     * @return true if this is a leaf object, otherwise false
     * @see ch.e2e.builder.analyzer.model.TransactionLogObject#isLeaf()
     */
    @Override
    public boolean isLeaf() {
        // Before loading this is never a leaf, so a tree shows the log as expandable until a load
        // finds no transactions.
        return this.loaded && getChildCount() == 0;
    }

    /**
     * Returns this object's type.
     *
     * @return an integer indicating this object's type
     * @see ch.e2e.builder.analyzer.model.TransactionLogObject#getType()
     */
    @Override
    public int getType() {
        return TransactionLogConstants.TYPE_TRANSACTION_LOG;
    }

    /**
     * Does nothing for a transaction log.
     *
     * @see ch.e2e.builder.analyzer.model.TransactionLogObject#clear()
     */
    @Override
    protected void clear() {
    }

    @Override
    protected void delete() {
        // Deletes the whole home folder recursively. Errors are ignored.
        clear();
        FileUtilities.silentDeleteDirectory(this.home);
    }

    private void read(File logFile) throws IOException, IllegalArgumentException {
        read(new FileReader(logFile));
    }

    /**
     * Only the first entry of the archive is read. An archive without entries makes nextElement
     * throw NoSuchElementException. The archive is closed in every case, and close errors are
     * ignored.
     */
    private void read(ZipFile zippedLogFile) throws IOException, IllegalArgumentException {
        ZipEntry zipEntry = (ZipEntry) zippedLogFile.entries().nextElement();
        try {
            // InputStreamReader without a charset decodes with the platform default charset, as
            // the FileReader in read(File) does.
            read(new InputStreamReader(zippedLogFile.getInputStream(zipEntry)));
        } finally {
            try {
                zippedLogFile.close();
            } catch (final IOException ioe) {
                // ignore
            }
        }
    }

    /**
     * Reads the header, then every entry, then builds the transactions. The loaded flag is set in
     * the finally block, so even a failed read marks the log as loaded.
     */
    private void read(Reader reader) throws IOException, IllegalArgumentException {
        LineNumberReader input = new LineNumberReader(reader);
        try {
            readAndCheckFirstLine(input);
            // readLogEntry returns null both at end of input and for a line it cannot parse.
            // Reading therefore stops at the first unparsable line, and the lines after it are not
            // read. If the first entry already fails or there are no entries, no transactions are
            // built and start and end stay null.
            TransactionLogEntry entry = readLogEntry(input);
            if (entry != null) {
                this.start = this.end = entry.getDate();
                while ((entry = readLogEntry(input)) != null) {
                    this.end = entry.getDate();
                }
                collectTransactions();
            }
        } finally {
            this.loaded = true;
            try {
                input.close();
            } catch (final IOException ioe) {
                // ignore
            }
        }
    }

    /**
     * The header decides the Version used to parse every entry. An unknown header makes getVersion
     * throw IllegalStateException. So does an empty input, whose first line is null.
     */
    private void readAndCheckFirstLine(LineNumberReader reader) throws IOException, IllegalArgumentException {
        this.version = Version.getVersion(reader.readLine());
    }

    /**
     * Skips blank lines. The line number is that of the line just read, counted from 1 with the
     * header as line 1; collectTransactions sorts by it. A parsed entry is added to its request at
     * once. A parse error is stored in errors and null is returned.
     */
    private TransactionLogEntry readLogEntry(LineNumberReader reader) throws IOException {
        TransactionLogEntry result = null;
        String line;
        do {
            line = reader.readLine();
        } while (line != null && line.isEmpty());
        if (line != null) {
            try {
                result = new TransactionLogEntry(this.version, line, reader.getLineNumber());

                TransactionLogRequest request = getRequest(result);
                request.addEntry(result);
            } catch (IllegalArgumentException iae) {
                this.errors.add(iae);
            }
        }
        return result;
    }

    /**
     * Request IDs can repeat in a log, so each run of one ID gets a numbered full ID. For example,
     * entries for "R7" go to "R7.1". Once R7.1 is finished, the next start entry for "R7" opens
     * "R7.2", and later entries for "R7" join that run.
     */
    private TransactionLogRequest getRequest(TransactionLogEntry entry) {
        String fullRequestId = this.requestIdCounter.getFull(entry.getRequestId());
        TransactionLogRequest request = getRequest(fullRequestId);
        if (request == null) {
            request = new TransactionLogRequest(fullRequestId);
            addRequest(request);
        } else {
            // A start entry for an unfinished request, and any entry that is not a start entry,
            // stays with the current run.
            if (entry.isStartEntry() && request.isFinished()) {
                this.requestIdCounter.increment(entry.getRequestId());
                request = new TransactionLogRequest(this.requestIdCounter.getFull(entry.getRequestId()));
                addRequest(request);
            }
        }
        return request;
    }

    private TransactionLogRequest getRequest(String id) {
        return this.requests.get(id);
    }

    private void addRequest(TransactionLogRequest request) {
        this.requests.put(request.getId(), request);
    }

    /**
     * Groups requests into transactions by transaction ID. Requests are visited in insertion
     * order, so transactions keep the order in which their first request appeared. Call trees and
     * lifelines are built in the same pass.
     */
    private void collectTransactions() {
        List<TransactionLogEntry> entries;
        TransactionLogTransaction transaction;
        for (TransactionLogRequest request : this.requests.values()) {
            String transactionId = request.getTransactionId();
            transaction = this.transactions.get(transactionId);
            if (transaction == null) {
                transaction = new TransactionLogTransaction(transactionId);
                transaction.setParent(this);
                this.transactions.put(transactionId, transaction);
            }
            transaction.addRequest(request);

            process(request.getEntries());
        }

        for (TransactionLogTransaction t : this.transactions.values()) {
            // Requests of one transaction can interleave in the file. Their entries are therefore
            // merged and sorted by line number to restore file order. A single request's entries
            // are already in file order.
            if (t.getRequests().size() > 1) {
                entries = new ArrayList<TransactionLogEntry>();
                for (TransactionLogRequest r : t.getRequests()) {
                    entries.addAll(r.getEntries());
                }
                Collections.sort(entries, new Comparator<TransactionLogEntry>() {

                    @Override
                    public int compare(TransactionLogEntry o1, TransactionLogEntry o2) {
                        return Integer.valueOf(o1.getLineNumber()).compareTo(Integer.valueOf(o2.getLineNumber()));
                    }
                });
            } else {
                entries = t.getRequest(0).getEntries();
            }

            // After this loop i equals the entry count, and the value passed to setNumberOfLines
            // is one more. With three entries the indices are 0 to 2 and 4 is passed.
            int i = 0;
            for (TransactionLogEntry entry : entries) {
                entry.setIndex(i++);
            }
            // next free line
            t.setNumberOfLines(++i);
        }
    }

    /**
     * Builds the call tree of one request from its entries in file order. The parent variable
     * holds the innermost open call. Enter entries open a call below it, and exit entries close it
     * and step back to its parent. Exit entries that arrive with no open call are ignored.
     */
    private void process(List<? extends TransactionLogEntry> entries) {
        TransactionLogCall parent = null;
        for (TransactionLogEntry entry : entries) {
            // A service entry always starts a new top-level call and drops any call still open
            // from before.
            if (entry.isServiceEnter()) {
                TransactionLogCall call = new TransactionLogCall(entry);

                TransactionLogLifeline lifeline = getLifelineForCall(call);
                lifeline.addCall(call);

                parent = call;
            } else if (parent != null && entry.isServiceExit()) {
                parent.setReply(entry);
                // A service exit closes the whole nesting, not just one level, so the next entry
                // starts again at the top level.
                parent = null;
            } else if (entry.isIOEnter()) {
                //
                // anything I/O related
                if (entry.isBackend()) {
                    // build a TransactionLogCall instance and
                    // add it to its parent call, if any, and to its own lifeline
                    TransactionLogCall call = new TransactionLogCall(entry);
                    if (parent != null) {
                        parent.addChild(call);

                        // Besides its own lifeline below, the backend call is also listed on the
                        // caller's lifeline when the caller has one.
                        TransactionLogLifeline parentLifeline = parent.getLifeline();
                        if (parentLifeline != null) {
                            parentLifeline.addBackendCall(call);
                        }

                    }

                    TransactionLogLifeline lifeline = getLifelineForCall(call);
                    lifeline.addCall(call);

                    parent = call;
                } else if (entry.isPState() && "Create".equalsIgnoreCase(entry.getParam_1())) { //$NON-NLS-1$
                    TransactionLogCall call = new TransactionLogCall(entry);

                    if (parent != null) {
                        parent.addChild(call);
                    }

                    TransactionLogLifeline lifeline = getLifelineForCall(call);
                    lifeline.addCall(call);

                    parent = call;
                }

            } else if (parent != null && entry.isIOExit()) {
                if (entry.isBackend()) {
                    parent.setReply(entry);
                    // Backend and "Create" exits step back one level. Other I/O exits leave the
                    // open call unchanged.
                    parent = parent.getParent();
                } else if (entry.isPState() && "Create".equalsIgnoreCase(entry.getParam_1())) { //$NON-NLS-1$
                    parent.setReply(entry);
                    // continue with the parent call
                    parent = parent.getParent();
                }

            } else if (entry.isTransitionEnter()) {
                TransactionLogCall call = new TransactionLogCall(entry);

                if (parent != null) {
                    parent.addChild(call);
                }

                // A nested transition stays only among its parent's children. Only a top-level
                // transition is placed on a lifeline.
                if (parent == null) {
                    TransactionLogLifeline lifeline = getLifelineForCall(call);
                    lifeline.addCall(call);
                }

                parent = call;
            } else if (parent != null && entry.isTransitionExit()) {
                parent.setReply(entry);
                parent = parent.getParent();
            } else if (entry.isDoActionEnter()) {
                TransactionLogCall call = new TransactionLogCall(entry);

                if (parent != null) {
                    parent.addChild(call);
                }

                // As with transitions, only a top-level do-action goes onto a lifeline.
                if (parent == null) {
                    TransactionLogLifeline lifeline = getLifelineForCall(call);
                    lifeline.addCall(call);
                }

                parent = call;
            } else if (parent != null && entry.isDoActionExit()) {
                parent.setReply(entry);
                parent = parent.getParent();
            }
        }

    }

    /**
     * Lifelines are created on first use, keyed by lifeline ID. The name comes from the first call
     * seen for that ID.
     */
    private TransactionLogLifeline getLifelineForCall(TransactionLogCall call) {
        String id = call.getLifelineId();
        TransactionLogLifeline lifeline = this.lifelines.get(id);
        if (lifeline == null) {
            lifeline = new TransactionLogLifeline(id, call.getLifelineName());
            this.lifelines.put(lifeline.getId(), lifeline);
        }

        return lifeline;
    }

    /**
     * Gets the statistics file URL.
     *
     * @return the statistics file URL
     */
    public URL getStatisticsFileUrl() {
        return this.statisticsFileUrl;
    }

    /**
     * transaction.stats in the trace folder works as a cache: when it exists, nothing is
     * regenerated and only its URL is taken. Otherwise the statistics document is written to
     * transaction.xml, transformed with the HTML script and written to transaction.stats. Failures
     * are logged, not thrown. Then the file is missing and the URL stays null.
     */
    private void computeStatistics() {
        File file = new File(getTraceFolder(), "transaction.stats"); //$NON-NLS-1$
        if (!file.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            getTraceFolder().mkdir();

            TransactionLogStatistics statistics = new TransactionLogStatistics(this);
            try {
                // serialize the XML document to transaction.xml in the trace folder
                DomUtilities.serialize(new File(getTraceFolder(), "transaction.xml"), statistics.getDocument(), true); //$NON-NLS-1$

                // create a DOMSource with the newly created XML Document as 
                // input source
                DOMSource source = new DOMSource(statistics.getDocument());

                // create a DOMResult for our output
                DOMResult result = new DOMResult();

                // run the XSL transformation
                Transformer transformer = getTransformer();
                transformer.setErrorListener(new TransformerErrorListener());
                transformer.transform(source, result);

                // serialize the XML document
                DomUtilities.serialize(file, result.getNode(), true);
            } catch (TransformerLoadException tle) {
                logger.severe("Caught a " + tle.getClass().getName() + ": " + tle.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                logger.throwing(getClass().getName(), "", tle); //$NON-NLS-1$
            } catch (TransformerException te) {
                logger.severe("Caught a " + te.getClass().getName() + ": " + te.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                logger.throwing(getClass().getName(), "", te); //$NON-NLS-1$
            } catch (IOException ioe) {
                logger.severe("Caught a " + ioe.getClass().getName() + ": " + ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                logger.throwing(getClass().getName(), "", ioe); //$NON-NLS-1$
            }
        }

        if (file.exists()) {
            try {
                this.statisticsFileUrl = file.toURI().toURL();
            } catch (MalformedURLException mue) {
                logger.severe("Caught a " + mue.getClass().getName() + ": " + mue.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                logger.throwing(getClass().getName(), "", mue); //$NON-NLS-1$
            }
        }
    }

    /**
     * A transformer is reused by this instance only when no custom XML path is set. With the
     * system property set, every call loads the script again.
     */
    private Transformer getTransformer() throws TransformerLoadException {
        Transformer result = this.transformer;
        if (result == null) {
            result = transformerLoader.getTransformer(SCRIPT_TO_HTML);
            result.setErrorListener(new TransformerErrorListener());
            if (xmlPath == null) {
                this.transformer = result;
            }
        }
        return result;
    }

    /**
     * Enumeration of transaction log versions.
     */
    public static enum Version {

        /**
         * Columns count the tab-separated header fields: 12 in the older headers and 13 in the
         * header that adds Correlation ID.
         */
        Version_0(12),
        Version_1(13);

        // First Line
        /**
         * Header line identifying Version_1.
         */
        private static final String FIRST_LINE_2 = "Date\tTime\tTime Zone\tTransaction ID\tRequest ID\tComponent Name\tElapsed Time\tState\tDomain\tLog Type\tParameter 1\tParameter 2\tCorrelation ID"; //$NON-NLS-1$

        /**
         * Header line identifying Version_0.
         */
        private static final String FIRST_LINE_1 = "Date\tTime\tTime Zone\tTransaction ID\tRequest ID\tComponent Name\tElapsed Time\tState\tDomain\tLog Type\tParameter 1\tParameter 2"; //$NON-NLS-1$

        /**
         * Alternative header line identifying Version_0.
         */
        private static final String FIRST_LINE_0 = "Date\tTime\tTimezone\tTransaction ID\tRequest ID\tComponent Name\tElapsed Time\tState\tDomain\tLog Type\tParameter 1\tParameter 2"; //$NON-NLS-1$

        private final int columns;

        Version(int columns) {
            this.columns = columns;
        }

        /**
         * Gets the number of columns.
         *
         * @return the number of columns
         */
        public int getColumns() {
            return this.columns;
        }

        /**
         * Headers must match exactly, case included. The two older headers differ only in "Time
         * Zone" versus "Timezone".
         */
        private static Version getVersion(String firstLine) {
            Version result;
            if (FIRST_LINE_2.equals(firstLine)) {
                result = Version_1;
            } else if (FIRST_LINE_1.equals(firstLine) || FIRST_LINE_0.equals(firstLine)) {
                result = Version_0;
            } else {
                throw new IllegalStateException(
                        "Header line doesn't match. Maybe format of transaction log changed.\nShould be:\n" + FIRST_LINE_2); //$NON-NLS-1$
            }
            return result;
        }

    }

    /**
     * Reports transformation problems to the log and as events. None of its methods throws.
     */
    private static class TransformerErrorListener implements ErrorListener {

        @Override
        public void warning(TransformerException te) {
            Logging.logger.warning(te.getMessageAndLocation());
            EventController.fire(new SendWarningEvent(this, te.getMessageAndLocation()));
        }

        @Override
        public void error(TransformerException te) {
            Logging.logger.severe("Caught a " + te.getClass().getName() + ": " + te.getMessageAndLocation()); //$NON-NLS-1$ //$NON-NLS-2$
            EventController.fire(new SendErrorEvent(this, te.getMessageAndLocation()));
        }

        @Override
        public void fatalError(TransformerException te) {
            Logging.logger.severe("Caught a " + te.getClass().getName() + ": " + te.getMessageAndLocation()); //$NON-NLS-1$ //$NON-NLS-2$
            EventController.fire(new SendFatalErrorEvent(this, te.getMessageAndLocation()));
        }
    }

    /**
     * Keeps the run number per request ID. Its get stores and returns 1 for an ID not seen yet, so
     * numbering starts at 1 and getFull always has a number after the dot.
     */
    private static class RequestIdCounter extends HashMap<String, Integer> {

        public Integer get(String key) {
            Integer result = super.get(key);
            if (result == null) {
                result = Integer.valueOf(1);
                put(key, result);
            }
            return result;
        }

        public String getFull(String key) {
            return key + "." + get(key); //$NON-NLS-1$
        }

        /**
         * Moves an ID to its next run, for example from 1 to 2. An unseen ID also goes from 1 to
         * 2.
         */
        public void increment(String key) {
            Integer result = Integer.valueOf(get(key).intValue() + 1);
            put(key, result);
        }

    }

}
