/*
 * Trace is a test case whose content is a stored XML response rather than a request. A trace is
 * built from its home folder and immediately loads its UML tree from the response file if one
 * exists. setResponse writes a new response to disk and rebuilds the tree from it.
 * loadUmlTreeFromDisk rebuilds the tree from the file alone. clear detaches listeners and drops
 * the tree, and delete additionally removes result objects and the whole home folder.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.analyzer.model.response.ResponseParser;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Trace extends Testcase {

    public Trace(File home) {
        super(home.getName(), home, 39);
        status = 39;
        // Only a folder that already holds a response file gets a tree at construction. A new
        // folder has none until setResponse is called.
        if (getResponseFile().exists()) {
            loadUmlTreeFromDisk();
        }
    }

    public void setResponse(Document xml) {
        // Creates the folders before the response and its log are written into them. A trace
        // whose folder was just deleted needs them recreated. The response is what
        // loadUmlTreeFromDisk reads back.
        getTraceFolder().mkdirs();
        try {
            DomUtilities.serialize(getResponseLog().getLogFile(), xml, true);
            DomUtilities.serialize(getResponseFile(), xml, true);
            ResponseParser responseParser = new ResponseParser(xml, this);
            UmlTree uml = responseParser.getUmlTree();
            setUmlTree(uml);
        } catch (Exception e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(this.getClass().getName(), "setResponse", e);
            EventController.fire(new SendErrorEvent(this, e.toString()));
        }
    }

    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public void saveRequest() {
    }

    public Request getRequest() {
        return null;
    }

    public String getRequestData() {
        return null;
    }

    public long requestLastModified() {
        return 0L;
    }

    public String getResponseData() {
        return null;
    }

    public long responseLastModified() {
        return 0L;
    }

    protected void createDefaultProperties() {
    }

    protected void saveProperties() {
    }

    public boolean isRPCEncoding() {
        return true;
    }

    public String getLocation() {
        return null;
    }

    public boolean loadUmlTreeFromDisk() {
        boolean loaded = false;
        // The tree is reset first so that a failed parse leaves no stale tree behind and the
        // method returns false.
        setUmlTree(null);
        try {
            Document doc = DomUtilities.parse(getResponseFile(), false, false, true);
            setUmlTree(new UmlTree(doc.getDocumentElement(), this.getTraceFolder()));
            // The result is true only when a non-null tree was actually retained.
            loaded = getUmlTree() != null;
        } catch (ParserConfigurationException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(this.getClass().getName(), "loadUmlTree", e);
        } catch (SAXException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(this.getClass().getName(), "loadUmlTree", e);
        } catch (IOException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(this.getClass().getName(), "loadUmlTree", e);
        }
        return loaded;
    }

    /**
     * Identity is getName alone, consistent with equals, so two traces with the same name count as
     * equal even if their folders differ.
     */
    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Trace && this.getName().equals(((Trace)obj).getName());
    }

    public void clear() {
        removeInspectionListeners();
        setUmlTree(null);
    }

    /**
     * Failures from both steps are collected, so the directory is still deleted when clearing
     * result objects fails. All files that could not be removed are then reported together in one
     * exception.
     */
    public void delete() throws FilesNotDeletedException {
        List<File> failed = new ArrayList<>();
        try {
            this.clearResultObjects();
        } catch (FilesNotDeletedException e) {
            failed.addAll(e.getFiles());
        }
        this.clear();
        try {
            FileUtilities.deleteDirectory(this.home);
        } catch (FilesNotDeletedException e) {
            failed.addAll(e.getFiles());
        }
        if (!failed.isEmpty()) {
            throw new FilesNotDeletedException(failed);
        }
    }
}
