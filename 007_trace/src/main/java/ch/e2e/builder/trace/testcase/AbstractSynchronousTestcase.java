/*
 * Keeps the settings, request and run results of one synchronous testcase in files in home, all
 * named after the testcase. The constructor reads the .testcase properties into fields; the
 * setters change only those fields, and fillProperties or saveProperties copy them back before
 * anything is written. A run calls setLastRunInfos and then setResponse, which stores the answer
 * in the trace folder, sets the status and reads the UML tree; loadUmlTreeFromDisk rebuilds that
 * tree later from the stored response. rename and delete act on the four suffixed files, and
 * rename also moves the trace and graph folders.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A testcase of a synchronous operation. Its settings are the properties file
 * &lt;name&gt;.testcase (description, status, run.date, timeout, location.*, oauth2.*, trace.*),
 * its request is &lt;name&gt;.request (the SOAP envelope), its HTTP headers &lt;name&gt;.httpheader
 * and its mock outputs &lt;name&gt;.adapters.
 */
public abstract class AbstractSynchronousTestcase extends Testcase {

    /**
     * OAuth2 login of a testcase.
     */
    public static class OAuth2Info {

        private final boolean use;
        private final String username;
        private final String password;

        /**
         * Value object: equals and hashCode compare all three fields, and setOAuth2Info relies on
         * this to detect a change.
         */
        public OAuth2Info(boolean use, String username, String password) {
            this.use = use;
            this.username = username;
            this.password = password;
        }

        public boolean isUse() {
            return use;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof OAuth2Info && use == ((OAuth2Info) obj).use && Objects.equals(username, ((OAuth2Info) obj).username)
                    && Objects.equals(password, ((OAuth2Info) obj).password);
        }

        @Override
        public int hashCode() {
            return Objects.hash(use, username, password);
        }
    }

    private final SynchronousTestcaseTemplate template;
    /**
     * Reloaded from the .testcase file in the constructor and replaced by rename. The fields below
     * are the working copies that fillProperties writes back into it.
     */
    private Properties properties;
    private Request request;
    private int timeout;
    private String customLocation;
    private boolean useCustomLocation;
    /**
     * Starts as not used with empty login, so it is never null before loadProperties runs.
     */
    private OAuth2Info oAuth2Info = new OAuth2Info(false, "", "");
    private File adapterInfoHome;
    /**
     * Location noted by setLastRunInfos. It stays null until a run starts, and writeSystemInfo
     * then falls back to the current location.
     */
    private String lastRunLocation;

    public AbstractSynchronousTestcase(String name, SynchronousTestcaseTemplate template, File home) {
        super(name, home, STATUS_NOT_RUN);
        this.template = template;
        loadProperties();
    }

    private void loadProperties() {
        properties = new Properties(new File(home, getName() + ".testcase"));
        setDescription(properties.getProperty("description", ""));
        // A missing key uses its default, but a non-numeric status, run.date or timeout throws
        // NumberFormatException out of the constructor. A missing boolean key parses as false.
        status = Integer.parseInt(properties.getProperty("status", String.valueOf(STATUS_NOT_RUN)));
        setRunDate(Long.parseLong(properties.getProperty("run.date", "0")));
        timeout = Integer.parseInt(properties.getProperty("timeout", "0"));
        customLocation = properties.getProperty("location.custom", "");
        useCustomLocation = Boolean.parseBoolean(properties.getProperty("location.use.custom"));
        oAuth2Info = new OAuth2Info(Boolean.parseBoolean(properties.getProperty("oauth2.use")),
                properties.getProperty("oauth2.user", ""), properties.getProperty("oauth2.password", ""));
        getTraceSettings().load(properties);
    }

    public SynchronousTestcaseTemplate getTemplate() {
        return template;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Writes the current values into the properties.
     */
    public void fillProperties() {
        // Null text values are written as empty strings, so what is read back matches the defaults
        // used by loadProperties.
        properties.setProperty("description", getDescription() == null ? "" : getDescription());
        properties.setProperty("status", String.valueOf(status));
        properties.setProperty("run.date", String.valueOf(getRunDate()));
        properties.setProperty("timeout", String.valueOf(timeout));
        properties.setProperty("location.custom", customLocation == null ? "" : customLocation);
        properties.setProperty("location.use.custom", String.valueOf(useCustomLocation));
        properties.setProperty("oauth2.use", String.valueOf(oAuth2Info.isUse()));
        properties.setProperty("oauth2.user", oAuth2Info.getUsername() == null ? "" : oAuth2Info.getUsername());
        properties.setProperty("oauth2.password", oAuth2Info.getPassword() == null ? "" : oAuth2Info.getPassword());
        getTraceSettings().store(properties);
    }

    protected void createDefaultProperties() {
        // Every key is removed, unknown ones included. The fill that follows resets only
        // description and status, writes timeout, location, OAuth2 and trace settings from the
        // current fields, and saves nothing to disk.
        properties.clear();
        setDescription("");
        status = STATUS_NOT_RUN;
        fillProperties();
    }

    public void saveProperties() {
        fillProperties();
        try {
            home.mkdirs();
            // An IOException is only logged, so the caller cannot tell whether the file was
            // written.
            properties.write(false);
        } catch (IOException e) {
            logger.warning("Could not write " + properties.getPropertiesFile() + ": " + e);
        }
    }

    public void saveProperties(File workDir) throws IOException {
        saveProperties(workDir, properties.getPropertiesFile().getName());
    }

    /**
     * Writes a copy of the current settings to another file. The testcase keeps its own properties
     * file, and any IOException goes to the caller.
     */
    public void saveProperties(File workDir, String filename) throws IOException {
        fillProperties();
        Properties copy = new Properties(new File(workDir, filename));
        copy.putAll(properties);
        copy.write(false);
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getDefaultLocation() {
        return template.getLocation();
    }

    public String getCustomLocation() {
        return customLocation;
    }

    public void setCustomLocation(String customLocation) {
        this.customLocation = customLocation;
    }

    public boolean isUseCustomLocation() {
        return useCustomLocation;
    }

    public void setUseCustomLocation(boolean useCustomLocation) {
        this.useCustomLocation = useCustomLocation;
    }

    public String getLocation() {
        // With useCustomLocation set, the custom value is returned even when it is empty.
        return useCustomLocation ? customLocation : getDefaultLocation();
    }

    public OAuth2Info getOAuth2Info() {
        return oAuth2Info;
    }

    /**
     * @return true if the info differs from the stored one.
     */
    public boolean setOAuth2Info(OAuth2Info info) {
        // info must not be null. The stored info is replaced whether or not it changed.
        boolean changed = !info.equals(oAuth2Info);
        oAuth2Info = info;
        return changed;
    }

    public File getRequestFile() {
        return new File(home, getName() + ".request");
    }

    public File getAdapterOutputsFile() {
        return new File(home, getName() + ".adapters");
    }

    public Properties getHttpHeaders() {
        return new Properties(new File(home, getName() + ".httpheader"));
    }

    /**
     * The folder holding adapter.template.ids; by default the WSDL folder.
     */
    public File getAdapterInfoHome() {
        // Without an explicit folder this is the parent of home, and it is null if home has no
        // parent.
        return adapterInfoHome != null ? adapterInfoHome : home.getParentFile();
    }

    public void setAdapterInfoHome(File adapterInfoHome) {
        this.adapterInfoHome = adapterInfoHome;
    }

    public boolean hasAdapterTemplates() {
        return !AdapterOutputContainerList.readTemplateInfos(this).isEmpty();
    }

    public boolean isRPCEncoding() {
        return template.isRPC();
    }

    public Request getRequest() throws IOException, SAXException, ParserConfigurationException {
        // Loaded lazily from the .request file and cached. rename sets it back to null so that the
        // next call reads the renamed file.
        if (request == null) {
            request = new Request(template, getRequestFile());
        }
        return request;
    }

    public void saveRequest() {
        // Nothing is written when the request was never loaded. An IOException is only logged.
        if (request != null) {
            try {
                request.save(true);
            } catch (IOException e) {
                logger.warning("Could not write " + getRequestFile() + ": " + e);
            }
        }
    }

    public String getRequestData() {
        return readFile(new File(getTraceFolder(), "request"));
    }

    public String getResponseData() {
        return readFile(getResponseFile());
    }

    public long requestLastModified() {
        // File.lastModified gives 0 when the file does not exist.
        return new File(getTraceFolder(), "request").lastModified();
    }

    public long responseLastModified() {
        return getResponseFile().lastModified();
    }

    /**
     * Notes the start of a run.
     */
    public void setLastRunInfos() {
        // Called at the start of a run, so system.info reports the time and location of the call
        // itself, even if the location changes while the run is going on.
        setRunDate(System.currentTimeMillis());
        lastRunLocation = getLocation();
    }

    public void saveLastRunDate() {
        saveProperties();
    }

    public boolean isRun() {
        // Every other status counts as run, errors included.
        return status != STATUS_NOT_RUN;
    }

    /**
     * Deletes the results of the last run and marks the testcase as not run, in its file too.
     */
    public void clearResult() throws FilesNotDeletedException {
        clearResultObjects();
        status = STATUS_NOT_RUN;
        saveProperties();
    }

    public void clear() {
        removeInspectionListeners();
        setUmlTree(null);
    }

    public void setResponse(SOAPResponse response) {
        setResponse(response, true);
    }

    /**
     * Stores the run's messages, logs, IO values, state diagrams and system.info in the trace
     * folder, sets the status (6 ok, 8 fault, 10 trace error) and reads the UML tree.
     */
    public void setResponse(SOAPResponse response, boolean saveProperties) {
        // The trace folder is created before store, which itself also creates it.
        File traceFolder = getTraceFolder();
        traceFolder.mkdirs();
        try {
            response.store(traceFolder);
            writeSystemInfo(response);
            // A fault is checked first, so a fault answer is STATUS_ERROR even when it also holds
            // TraceError elements.
            status = response.isFault() ? STATUS_ERROR : response.hasTraceErrors() ? STATUS_TRACE_ERROR : STATUS_OK;
            // The tree is read by getResponseParser from getResponseFile() on disk, not from the
            // document in memory.
            setUmlTree(response.hasTrace() ? getResponseParser().getUmlTree() : null);
        } catch (Exception e) {
            logger.warning("Could not store the response of " + getName() + ": " + e);
            status = STATUS_ERROR;
        }
        if (saveProperties) {
            saveProperties();
        }
    }

    private void writeSystemInfo(SOAPResponse response) throws Exception {
        Document info = DomUtilities.newDocument("systemInfo");
        Element root = info.getDocumentElement();
        DomUtilities.appendElement(root, "version", response.getVersion());
        Element lastRun = DomUtilities.appendElement(root, "lastRun", null);
        // Both fallbacks let system.info be written when setLastRunInfos was not called: the
        // current location is used, and the current time when the run date is 0.
        DomUtilities.appendElement(lastRun, "location", lastRunLocation != null ? lastRunLocation : getLocation());
        long date = getRunDate() != 0 ? getRunDate() : System.currentTimeMillis();
        // The date is written as ISO-8601 text in the system time zone, with its offset.
        DomUtilities.appendElement(lastRun, "date", OffsetDateTime.ofInstant(Instant.ofEpochMilli(date), ZoneId.systemDefault()).toString());
        // Without enabled trace settings the level is written as "Off" instead of a level name.
        DomUtilities.appendElement(DomUtilities.appendElement(lastRun, "Trace", null), "tracelevel",
                getTraceSettings().isEnabled() ? getTraceSettings().getTraceLevel().name() : "Off");
        DomUtilities.serialize(new File(getTraceFolder(), "system.info"), info, true);
    }

    /**
     * Parser of the stored response.
     */
    public AbstractResponseParser getResponseParser() {
        try {
            // The empty anonymous subclass is what allows the abstract parser to be created. The
            // response is parsed again from disk on each call.
            return new AbstractResponseParser(DomUtilities.parse(getResponseFile(), false, false, true), this) {
            };
        } catch (Exception e) {
            logger.warning("Could not read " + getResponseFile() + ": " + e);
            // Returns null on failure, after a warning. Callers such as loadUmlTreeFromDisk check
            // for it.
            return null;
        }
    }

    public boolean loadUmlTreeFromDisk() {
        // The old tree is cleared first, so a missing or unreadable response leaves none, and the
        // result is false.
        setUmlTree(null);
        if (getResponseFile().exists()) {
            AbstractResponseParser parser = getResponseParser();
            UmlTree tree = parser == null ? null : parser.getUmlTree();
            setUmlTree(tree);
        }
        return getUmlTree() != null;
    }

    /**
     * Copies request, request.log, response, response.log and system.info of the last run to the
     * folder.
     */
    public void copyReferenceData(String referenceFolder) throws IOException {
        // Only these five files are copied; io.zip and the state diagram files stay behind. A file
        // that does not exist is skipped.
        for (String fileName : new String[] { "request", "request.log", "response", "response.log", "system.info" }) {
            File from = new File(getTraceFolder(), fileName);
            if (from.exists()) {
                FileUtilities.copyFile(from, new File(referenceFolder, fileName));
            }
        }
    }

    /**
     * Renames the files and folders of the testcase; used by AbstractTestcaseFolder.
     */
    void rename(String newName) {
        // The old folders and name are taken before setName, because afterwards getTraceFolder and
        // getGraphFolder point at the new name.
        File oldTrace = getTraceFolder();
        File oldGraph = getGraphFolder();
        String oldName = getName();
        // Unsaved request edits are written to the old .request file first, so they are moved
        // along with it.
        saveRequest();
        for (String suffix : new String[] { ".request", ".testcase", ".httpheader", ".adapters" }) {
            File file = new File(home, oldName + suffix);
            // A missing file is skipped. A failed rename is only logged, and the loop goes on.
            if (file.exists() && !file.renameTo(new File(home, newName + suffix))) {
                logger.warning("Could not rename " + file);
            }
        }
        setName(newName);
        oldTrace.renameTo(getTraceFolder());
        oldGraph.renameTo(getGraphFolder());
        request = null;
        // The new properties object points at the new .testcase file and is filled from the fields
        // in memory. Nothing is written here.
        properties = new Properties(new File(home, newName + ".testcase"));
        fillProperties();
    }

    /**
     * Deletes every file of the testcase.
     */
    public void delete() throws FilesNotDeletedException {
        List<File> failed = new ArrayList<>();
        // Failures are collected instead of thrown, so every file is tried, and a single exception
        // lists them all at the end.
        try {
            clearResultObjects();
        } catch (FilesNotDeletedException e) {
            failed.addAll(e.getFiles());
        }
        clear();
        for (String suffix : new String[] { ".request", ".testcase", ".httpheader", ".adapters" }) {
            File file = new File(home, getName() + suffix);
            try {
                // A file that does not exist is not a failure; only an IOException adds it to the
                // list.
                Files.deleteIfExists(file.toPath());
            } catch (IOException e) {
                failed.add(file);
            }
        }
        if (!failed.isEmpty()) {
            throw new FilesNotDeletedException(failed);
        }
    }

    public boolean isLeaf() {
        // A testcase has no children unless Testcase adds some, so it normally counts as a leaf.
        return getChildCount() == 0;
    }
}
