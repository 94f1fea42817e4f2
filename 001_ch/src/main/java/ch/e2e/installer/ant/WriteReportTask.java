package ch.e2e.installer.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Write report to file using this attribute.
 */
public class WriteReportTask extends Task {
	
	/**
	 * Reporter to write.
	 */
	private String reporter;
	
	/**
	 * Write the report to the specified file.
	 */
	@Override
	public void execute() throws BuildException {
		// The name selects the reporter that unzip tasks recorded their files and folders under.
		Reporter.write(reporter);
	}
	
	/**
	 * Setter for the reporter.
	 * @param reporter The reporter to set.
	 */
	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

}
