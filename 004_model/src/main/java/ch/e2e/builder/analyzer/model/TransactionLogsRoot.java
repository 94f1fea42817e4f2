/*
 * Holds the transaction logs of a project, keyed by full name in a TreeMap so children are kept in
 * sorted key order. When a project is opened or changed, home is set to testcase/TransactionLogs
 * under the project home, the existing logs are cleared, and each subdirectory is loaded as a log.
 * addTransactionLog imports a file into a folder named after the log, replacing any existing log
 * of that name, and stores the file as a zip archive.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class TransactionLogsRoot
extends TransactionLogObject
implements AnalyzerRoot {

	private static final String FOLDER_NAME = "TransactionLogs";
	private Map<String, TransactionLog> children = new TreeMap<String, TransactionLog>();
	private File home;
	private String name;

	public TransactionLogsRoot() {
		this("ROOT");
	}

	public TransactionLogsRoot(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public File getHome() {
		return home;
	}

	public void setHome(File home) {
		this.home = home;
	}

	public String getFoldername() {
		return FOLDER_NAME;
	}

	public Map<String, TransactionLog> getChildren() {
		return children;
	}

	public Set<String> getTransactionLogNames() {
		return getChildren().keySet();
	}

	public void loadChild(File folder)
	throws IOException {
		add(new TransactionLog(folder));
	}

	public void addTransactionLog(String name, File file) {
		// The target folder is named after the log under the home folder, so setHome must have run
		// first.
		File transactionLogHome = new File(getHome(), name);
		TransactionLog transactionLog;
		if (transactionLogHome.exists()) {
			transactionLog = get(name);
			if (transactionLog != null) {
				delete(transactionLog);
			}
		} else {
			transactionLogHome.mkdirs();
		}
		try {
			transactionLog = new TransactionLog(file, transactionLogHome);
			add(transactionLog);
			transactionLog.getTraceFolder().mkdir();
			// Opening the file as a ZipFile is used as a test: a ZipException means it is not an
			// archive, so it is zipped instead, while other IOExceptions fall through to the outer
			// handler.
			try {
				// copy the file as is if it already is a zip archive, otherwise zip it
				new ZipFile(file).close();
				FileUtilities.copyFile(file, transactionLog.getLogFile());
			} catch (ZipException e) {
				ZipUtilities.zipFileOrDir(file, transactionLog.getLogFile());
			}
		} catch (IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "addTransactionLog", e);
		}
	}

	public TransactionLog get(String name) {
		return getChildren().get(name);
	}

	/**
	 * Setting the parent before insertion means a stored log always points back to this root.
	 */
	private void add(TransactionLog transactionLog) {
		transactionLog.setParent(this);
		children.put(transactionLog.getFullName(), transactionLog);
	}

	public void delete(TransactionLog transactionLog) {
		getChildren().remove(transactionLog.getFullName());
		transactionLog.delete();
	}

	@Override
	public String getId() {
		return name;
	}

	@Override
	public void projectOpened(E2EBuilderProject project) {
		projectChanged(project);
	}

	public void projectChanged(E2EBuilderProject project) {
		// Home must be set before loadChildren, which lists the directories under it.
		setHome(new File(project.getProjectHome(), "testcase" + File.separator + getFoldername()));
		clear();
		loadChildren();
	}

	private void loadChildren() {
		File[] folders = FileUtilities.getAllDirectories(getHome());
		for (File folder : folders) {
			try {
				loadChild(folder);
			} catch (IOException e) {
				logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
				logger.throwing(getClass().getName(), "loadChildren", e);
			}
		}
	}

	@Override
	public Object getChild(int index) {
		// Index order follows the sorted keys; any index outside 0 to size - 1 yields null instead
		// of throwing.
		return index > -1 && index < getChildCount() ? getChildren().values().toArray()[index] : null;
	}

	@Override
	public int getChildCount() {
		return getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object child) {
		int index = -1;
		TransactionLog[] logs = getChildren().values().toArray(new TransactionLog[0]);
		// Compares with equals and stops at the first match, returning -1 when no log matches.
		for (int i = 0; index == -1 && i < logs.length; i++) {
			if (logs[i].equals(child)) {
				index = i;
			}
		}
		return index;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	protected void clear() {
		// Each log is cleared before the map is emptied, since afterwards the logs are no longer
		// reachable from here.
		for (TransactionLog log : children.values()) {
			log.clear();
		}
		children.clear();
	}

	@Override
	protected void delete() {
		;
	}
}
