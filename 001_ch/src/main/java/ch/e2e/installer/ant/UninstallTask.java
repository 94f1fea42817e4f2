package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.UninstallerConstants;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.installer.types.RegistryTools;
import ch.e2e.io.FileUtilities;

import com.ice.jni.registry.RegistryException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * This task performs an uninstall of a installation according to the reporter
 * file.
 * 
 */
public class UninstallTask extends Task implements UninstallerConstants {

    private String reporter;

    private boolean removeEmptyDirs = true;
 
    private boolean ignoreChanges = false;

    /**
     * The translated label is looked up once, when the task is constructed.
     */
    private String deleting = ConfigurationTools.getInstance().getTranslation("deleting");

    /**
     * {@inheritDoc}.
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        try {
            Reporter reporter = Reporter.getReporter(this.reporter);

            // remove the files and folders, and cast out the changed files
            ArrayList changedFiles = removeFilesAndFolders(reporter);
            // A registry failure is logged as a warning, so the report file and install
            // folder are still removed. A failing entry does not skip the remaining ones.
            try {
                removeRegistryEntries(reporter);
            } catch (RegistryException e) {
                getProject().log(e.getMessage(), Project.MSG_WARN);
            }
            if (changedFiles.size() > 0) {
                // TODO: inform changed files
            }

            // delete the reporter file
            reporter.getReportFile().delete();
            
            // The install folder is the report file's parent. If it cannot be deleted now, for
            // example because it is not empty, it is handed to the Uninstaller for later removal.
            File installFolder = reporter.getReportFile().getParentFile();
            if (!installFolder.delete()) {
                ch.e2e.installer.Uninstaller.addDirectoryToRemove(installFolder);
            }

        } catch (BuildException baEx) {
            // Uninstall problems are logged as warnings and never fail the build.
            getProject().log(baEx.getMessage(), Project.MSG_WARN);
        }
    }

    /**
     * @param reporter the reporter
     * @return the list of changed files
     */
    private ArrayList removeFilesAndFolders(Reporter reporter) {
        // Files must be removed before folders, and the folder iterator taken only afterwards.
        // removeFiles adds the parents of deleted files to the folders map, and a folder is
        // removed only once it holds no files.
        File parent = reporter.getReportFile().getParentFile();

        // get the structures from the reporter
        HashMap folders = reporter.getFolders();

        // remove the files. Get the changed files
        ArrayList changedFiles = removeFiles(reporter.getFiles(), folders, parent);

        // remove the folders
        removeFolders(folders.keySet().iterator(), parent);

        return changedFiles;
    }
    

    /**
     * @param reporter
     * @throws RegistryException
     */
    private void removeRegistryEntries(Reporter reporter) throws RegistryException {
        // Value entries are deleted before subkeys.
        ArrayList entries = reporter.getRegistryEntries();
        int length = entries.size();
        for (int i = 0; i < length; i++) {
            RegistryEntry entry = (RegistryEntry) entries.get(i);
            try {
                RegistryTools.deleteEntry(entry);
            } catch (RegistryException e) {
                getProject().log(e.getMessage(), Project.MSG_WARN);
            }
        }
        ArrayList subkeys = reporter.getRegistryKeys();
        length = subkeys.size();
        for (int i = 0; i < length; i++) {
            RegistryEntry entry = (RegistryEntry) subkeys.get(i);
            try {
                RegistryTools.deleteSubkey(entry);
            } catch (RegistryException e) {
                getProject().log(e.getMessage(), Project.MSG_WARN);
            }
        }
    }


    /**
     * @param reporter the name of the reporter
     */
    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    /**
     * Shall we deleted the empty folders?
     * 
     * @param removeEmptyDirs
     */
    public void setRemoveEmptyDirs(boolean removeEmptyDirs) {
        this.removeEmptyDirs = removeEmptyDirs;
    }
    
    /**
     * Shall we remove all files even when they have changed? 
     * 
     * @param ignoreChanges
     */
    public void setIgnoreChanges(boolean ignoreChanges) {
        this.ignoreChanges = ignoreChanges;
    }

    /**
     * Remove the files from the disk.
     * 
     * @param files the files
     * @param folders the folders
     * @param parent the parent file
     * @return the changed files
     */
    private ArrayList removeFiles(HashMap files, HashMap folders, File parent) {
        ArrayList changedFiles = new ArrayList();
        Iterator keys = files.keySet().iterator();
        while (keys.hasNext()) {
            String relativePath = (String) keys.next();
            // The files map holds each relative path and its last-modified time at installation.
            long lastModified = ((Long) files.get(relativePath)).longValue();
            File file = getAbsoluteFile(relativePath, parent);

            // see if the file has changed since its installation
            if (!ignoreChanges && file.lastModified() > lastModified) {
                // A file modified after installation is kept and returned, unless ignoreChanges is
                // set. A missing file reports 0 and so goes to the delete branch.
                changedFiles.add(file);
            } else {
                // else delete the file
                log(deleting + " " + relativePath, Project.MSG_INFO);
                file.delete();
                String folderPath = FileUtilities.getRelativePath(file.getParentFile(), parent);

                // add the folder to the list of possible folders to remove
                if (removeEmptyDirs && !folders.containsKey(folderPath)) {
                    // Only the direct parent is registered, with timestamp 0, so removeFolders
                    // checks it too. Folders already listed keep their value.
                    folders.put(folderPath, new Long(0));
                }
            }
        }
        return changedFiles;
    }

    /**
     * Remove the folders from the disk.
     * 
     * @param folders the folders
     * @param parent the parent file
     */
    private void removeFolders(Iterator folders, File parent) {
        while (folders.hasNext()) {
            String relativePath = (String) folders.next();
            // if the folder is empty, remove it
            File folder = getAbsoluteFile(relativePath, parent);
            // A folder is deleted only when it exists and containsFiles reports false. An
            // IOException defers its removal to the Uninstaller.
            if (folder.exists() && !FileUtilities.containsFiles(folder)) {
                try {
                    FileUtilities.deleteDirectory(folder);
                } catch (IOException e) {
                    // schedule the folder for later removal
                    ch.e2e.installer.Uninstaller.addDirectoryToRemove(folder);
                }
            }
        }
    }

    private File getAbsoluteFile(String relativePath, File parent) {
        File file = new File(relativePath);
        // Absolute paths are used as they are, and relative ones are resolved against the report
        // file's folder.
        if (!file.isAbsolute()) {
            file = new File(parent, relativePath);
        }
        return file;

    }

}
