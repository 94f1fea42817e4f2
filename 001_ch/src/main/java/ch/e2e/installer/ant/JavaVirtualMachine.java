package ch.e2e.installer.ant;

import java.io.File;

/**
 * The nested 'jvm' element of the uninstaller task: the JVM the uninstaller
 * runs with, and whether it is removed by the uninstallation.
 */
public class JavaVirtualMachine {

	private File path;

	private boolean remove;

	public void setPath(File path) {
		this.path = path;
	}

	public File getPath() {
		return path;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	public boolean isRemove() {
		return remove;
	}
}
