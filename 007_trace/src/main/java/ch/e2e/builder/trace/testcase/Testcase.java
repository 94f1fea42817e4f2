/*
 * Models a testcase as a tree node and exposes the results of its last run. Result paths are
 * derived from home and name on each call: the trace folder (unless set explicitly) with io.zip,
 * response and the logs, and the graph folder. Children are recomputed from the logs that exist
 * and the UML tree's top-level objects. Watches live in memory. They are added from io.zip entries
 * by addWatch or built on demand from the response body. clearResultObjects resets tree and
 * watches and deletes both folders.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.uml.UmlObjectWithDiagram;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tools.Query;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A testcase and the results of its last run. The results are kept in the trace folder
 * home/.$&lt;name&gt;.trace: "request" and "response" (the SOAP messages), "request.log" and
 * "response.log" (HTTP header lines, an empty line, the message), "system.info", "io.zip" (one XML
 * document an IO value, named by its IO id) and the state diagrams &lt;state&gt;.xml. Diagram layouts
 * are kept in home/.$&lt;name&gt;.graph.
 */
public abstract class Testcase implements TestcaseObject, TreeObject, UmlObjectWithDiagram, Logging {

    /**
     * These status codes are also the node type, since getType returns the status.
     * TYPE_ASYNCHRONOUS is the only type that reports a diagram.
     */
    public static final int STATUS_OK = 6;
    public static final int STATUS_NOT_RUN = 7;
    public static final int STATUS_ERROR = 8;
    public static final int STATUS_TRACE_ERROR = 10;
    public static final int TYPE_TRACE = 39;
    public static final int TYPE_ASYNCHRONOUS = 40;

    /**
     * Changing the status also changes getType and hasDiagram.
     */
    protected int status;
    protected File home;
    private String name;
    private String description;
    private long runDate;
    /**
     * Null means the default .$<name>.trace folder below home.
     */
    private File traceFolder;
    private TestcaseContainer parent;
    private UmlTree umlTree;
    private final TraceSettings traceSettings = new TraceSettings();
    /**
     * Each watch is created with the list size at that moment as its index argument. removeWatch
     * passes no new indexes to the watches that remain.
     */
    private final List<TestcaseWatch> watches = new ArrayList<>();

    public Testcase(String name, File home, int status) {
        this.name = name;
        this.home = home;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    /**
     * Trace and graph paths are derived from the name, so after a change they point at the new
     * name's folders. No files are moved here.
     */
    void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public abstract String getLocation();

    public File getHome() {
        return home;
    }

    public TestcaseContainer getParent() {
        return parent;
    }

    void setParent(TestcaseContainer parent) {
        this.parent = parent;
    }

    /**
     * The container, when it is a tree object itself.
     */
    public TreeObject getTreeParent() {
        // Null both when there is no parent and when the parent is not a TreeObject.
        return parent instanceof TreeObject ? (TreeObject) parent : null;
    }

    /**
     * The containers from the root down to this testcase.
     */
    public Object[] getPath() {
        List<Object> path = new ArrayList<>();
        // Each node, a Testcase or a TestcaseContainer, is prepended, so the array starts at the
        // root and ends with this testcase. The walk stops at the first null parent.
        for (Object node = this; node != null; node = node instanceof Testcase ? ((Testcase) node).getParent()
                : ((TestcaseContainer) node).getParent()) {
            path.add(0, node);
        }
        return path.toArray();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return status;
    }

    /**
     * Epoch milliseconds of the last run; 0 if it never ran.
     */
    public long getRunDate() {
        return runDate;
    }

    protected void setRunDate(long runDate) {
        this.runDate = runDate;
    }

    public File getTraceFolder() {
        // Computed on every call, so the default follows the current name.
        return traceFolder != null ? traceFolder : new File(home, ".$" + name + ".trace");
    }

    public void setTraceFolder(File traceFolder) {
        this.traceFolder = traceFolder;
    }

    public File getGraphFolder() {
        return new File(home, ".$" + name + ".graph");
    }

    public File getIOFile() {
        return new File(getTraceFolder(), "io.zip");
    }

    public File getResponseFile() {
        return new File(getTraceFolder(), "response");
    }

    public RequestLogFile getRequestLog() {
        return new RequestLogFile(this, new File(getTraceFolder(), "request.log"));
    }

    public ResponseLogFile getResponseLog() {
        return new ResponseLogFile(this, new File(getTraceFolder(), "response.log"));
    }

    /**
     * The text of the IO entry holding the script; null if there is none.
     */
    public String getActionScript(String scriptId) {
        File ioFile = getIOFile();
        if (ioFile.exists()) {
            // Returns null when io.zip or the entry is missing and when reading fails; failures
            // are logged. Entry bytes are decoded as UTF-8.
            try (ZipFile zip = new ZipFile(ioFile)) {
                ZipEntry entry = zip.getEntry(scriptId);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        FileUtilities.copy(in, out);
                        return new String(out.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException e) {
                logger.warning("Could not read " + scriptId + " of " + ioFile + ": " + e);
            }
        }
        return null;
    }

    public UmlTree getUmlTree() {
        return umlTree;
    }

    public void setUmlTree(UmlTree umlTree) {
        this.umlTree = umlTree;
        // The back-reference is set only for a non-null tree. Passing null just drops the current
        // tree.
        if (umlTree != null) {
            umlTree.setTestcase(this);
        }
    }

    public abstract boolean loadUmlTreeFromDisk();

    public TraceSettings getTraceSettings() {
        return traceSettings;
    }

    public void removeInspectionListeners() {
        traceSettings.checkInspection(null);
    }

    public boolean hasDiagram() {
        // Because getType returns the status, only status 40 reports a diagram.
        return getType() == TYPE_ASYNCHRONOUS;
    }

    public abstract Request getRequest() throws IOException, SAXException, ParserConfigurationException;

    public abstract String getRequestData();

    public abstract String getResponseData();

    public abstract boolean isRPCEncoding();

    public abstract long requestLastModified();

    public abstract long responseLastModified();

    public abstract void saveRequest();

    protected abstract void createDefaultProperties();

    protected abstract void saveProperties();

    /**
     * The parts of the response body (for a fault its faultcode, faultstring, ...) as watches;
     * empty if there is no response.
     */
    public ArrayList<TestcaseWatch> getResponseWatches() {
        ArrayList<TestcaseWatch> result = new ArrayList<>();
        File file = getResponseFile();
        if (file.exists()) {
            try {
                // Only direct children are searched: the envelope's first element with local name
                // Body, then Body's first element. That element's child elements become the
                // watches.
                Element body = firstElement(DomUtilities.parse(file, false, false, true).getDocumentElement(), "Body");
                Element part = body == null ? null : firstElement(body, null);
                if (part != null) {
                    for (Node child = part.getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child instanceof Element) {
                            // Index equals the position in the result, e.g. 0, 1, 2 for three
                            // parts. Text and comment nodes take no index.
                            result.add(new TestcaseWatch(this, result.size(), (Element) child));
                        }
                    }
                }
            } catch (Exception e) {
                // A failure is logged, and the watches collected before it are returned.
                logger.warning("Could not read " + file + ": " + e);
            }
        }
        return result;
    }

    /**
     * A null localName accepts the first child element of any name. Matching uses getLocalName, so
     * prefixes are ignored.
     */
    private static Element firstElement(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    public TestcaseWatch getWatch(int index) {
        return watches.get(index);
    }

    public int getWatchesCount() {
        return watches.size();
    }

    public int indexOfWatch(TestcaseWatch watch) {
        return watches.indexOf(watch);
    }

    public void removeWatch(TestcaseWatch watch) {
        watches.remove(watch);
    }

    public void removeAllWatches() {
        watches.clear();
    }

    /**
     * Adds the IO value named by the link's "entry" parameter (addToWatches?entry=&lt;IO id&gt;) as
     * a watch; a value already watched is returned as not new.
     *
     * @throws FlowNotInspectedException if the run recorded no such value.
     */
    public AddWatchResult addWatch(URL url, String diagramName) throws FlowNotInspectedException {
        String entry = new Query(url.getQuery()).getParameter("entry");
        // The duplicate check runs first, so re-adding a watched entry neither reads io.zip nor
        // changes the list.
        for (TestcaseWatch watch : watches) {
            if (watch.getId().equals(entry)) {
                return new AddWatchResult(watch, false);
            }
        }
        Document document = null;
        // A missing entry parameter, a missing io.zip or a read error all leave document null,
        // which leads to FlowNotInspectedException.
        if (entry != null && getIOFile().exists()) {
            try {
                document = ZipUtilities.getZippedDocumentFromFile(getIOFile(), entry);
            } catch (IOException | ParserConfigurationException | SAXException e) {
                logger.warning("Could not read " + entry + " of " + getIOFile() + ": " + e);
            }
        }
        // A document whose root has no child element also counts as not inspected. Otherwise that
        // first child element is the watched value.
        if (document == null || firstElement(document.getDocumentElement(), null) == null) {
            throw new FlowNotInspectedException(diagramName);
        }
        // Index is the list size before the add, e.g. 2 when two watches exist.
        TestcaseWatch watch = new TestcaseWatch(this, watches.size(), firstElement(document.getDocumentElement(), null));
        watch.setId(entry);
        watch.setDiagramName(diagramName);
        watches.add(watch);
        return new AddWatchResult(watch, true);
    }

    /**
     * Deletes the trace and graph folders and forgets the results held in memory.
     */
    public void clearResultObjects() throws FilesNotDeletedException {
        // Memory is reset before deleting, so the tree and watches are gone even if deletion
        // fails.
        setUmlTree(null);
        watches.clear();
        List<File> failed = new ArrayList<>();
        // Both folders are tried even if the first fails, and the undeleted files of both end up
        // in one exception.
        for (File folder : new File[] { getTraceFolder(), getGraphFolder() }) {
            if (folder.exists()) {
                try {
                    FileUtilities.deleteDirectory(folder);
                } catch (FilesNotDeletedException e) {
                    failed.addAll(e.getFiles());
                }
            }
        }
        if (!failed.isEmpty()) {
            throw new FilesNotDeletedException(failed);
        }
    }

    public abstract void clear();

    public abstract void delete() throws FilesNotDeletedException;

    protected static String readFile(File file) {
        try {
            // Null means missing or unreadable, and only a read failure is logged. Content is
            // decoded as UTF-8.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            logger.warning("Could not read " + file + ": " + e);
            return null;
        }
    }

    /**
     * The request and response logs that exist, then the top-level objects of the UML tree of the
     * last run (the tree itself is no tree node).
     */
    private List<Object> getChildList() {
        List<Object> children = new ArrayList<>(3);
        // Rebuilt on every call from the file system, so indexes shift as logs appear: with only
        // response.log present, that log is child 0.
        LogFile log = getRequestLog();
        if (log.exists()) {
            children.add(log);
        }
        log = getResponseLog();
        if (log.exists()) {
            children.add(log);
        }
        // UML objects follow the logs. With both logs and a tree of two objects, those objects are
        // children 2 and 3.
        if (umlTree != null) {
            for (int i = 0; i < umlTree.getChildCount(); i++) {
                children.add(umlTree.getChild(i));
            }
        }
        return children;
    }

    public Object getChild(int index) {
        return getChildList().get(index);
    }

    public int getChildCount() {
        return getChildList().size();
    }

    public int getIndexOfChild(Object child) {
        // This works for log files only because LogFile compares by file, so the newly built log
        // objects match.
        return getChildList().indexOf(child);
    }

    @Override
    public String toString() {
        return name;
    }
}
