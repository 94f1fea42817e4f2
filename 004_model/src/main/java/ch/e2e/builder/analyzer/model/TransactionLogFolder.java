/*
 * A TestcaseContainer built from the given name and the constant 1, which also keeps the folder's
 * home directory.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.trace.testcase.TestcaseContainer;

import java.io.File;

public class TransactionLogFolder extends TestcaseContainer
{
	private File home;

	public TransactionLogFolder(final String name, final File home)
	{
		super(name, 1);
		this.home = home;
	}
}
