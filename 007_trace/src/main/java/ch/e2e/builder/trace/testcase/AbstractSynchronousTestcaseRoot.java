/*
 * Builds the root of the synchronous testcases whenever the project changes. It sets its home to
 * the project's testcase folder, empties itself, then reads .wsdl.folder.ids, which maps WSDL
 * names to folders under that home. If the file is missing, one holding only the version entry is
 * written and the root stays empty. Otherwise each listed folder that has a .synchronous.id file
 * becomes a WSDL folder through the subclass's getWSDLFolder.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.E2EBuilderProject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Root of the synchronous testcases: the project's "testcase" folder, whose .wsdl.folder.ids maps
 * each WSDL name to its folder.
 */
public abstract class AbstractSynchronousTestcaseRoot extends TestcaseRoot {

    public AbstractSynchronousTestcaseRoot(String name) {
        super(name);
    }

    /**
     * Order matters: home must be set before the id file is located, and clearing first drops the
     * previous project's children. A wrong id-file version leaves loadIds as IllegalStateException
     * after the clear, so the root is left empty.
     */
    public void projectChanged(E2EBuilderProject project) {
        setHome(new File(project.getProjectHome(), "testcase"));
        clear();
        File ids = new File(getHome(), ".wsdl.folder.ids");
        if (!ids.exists()) {
            createWSDLFolderIds(ids);
            return;
        }
        // Values are folder paths relative to home. Entries whose folder has no .synchronous.id
        // are skipped without a message.
        for (Map.Entry<String, String> entry : loadIds(ids).entrySet()) {
            File wsdlFolder = new File(getHome(), entry.getValue());
            File idFile = new File(wsdlFolder, ".synchronous.id");
            if (idFile.exists()) {
                add(getWSDLFolder(entry.getKey(), wsdlFolder, idFile));
            }
        }
    }

    /**
     * Writes an id file without ids.
     */
    public void createWSDLFolderIds(File ids) {
        // mkdirs covers a testcase folder that does not exist yet. A failed write is only logged.
        ids.getParentFile().mkdirs();
        Properties properties = new Properties();
        properties.setProperty(UniqueIdService.VERSION_KEY, UniqueIdService.VERSION);
        try (OutputStream out = new FileOutputStream(ids)) {
            properties.store(out, null);
        } catch (IOException e) {
            logger().warning("Could not write " + ids + ": " + e);
        }
    }

    public abstract AbstractWSDLFolder getWSDLFolder(String name, File wsdlFolder, File idFile);

    /**
     * The names of all WSDL folders of the id file.
     */
    public ArrayList<String> getAllExistingWsdlFolder() {
        File ids = new File(getHome(), ".wsdl.folder.ids");
        // Unlike projectChanged, this does not filter names by .synchronous.id. With no id file
        // the list is empty.
        return ids.exists() ? new ArrayList<>(loadIds(ids).keySet()) : new ArrayList<String>();
    }

    private static Map<String, String> loadIds(File ids) {
        try {
            // Turns the checked version exception into an unchecked one and keeps its message and
            // cause.
            return UniqueIdService.loadUniqueIds(ids);
        } catch (WrongIDFileVersionException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static java.util.logging.Logger logger() {
        return Logging.logger;
    }
}
