/*
 * Supplies the testcase folder of one operation: the WSDL folder creates it with the operation's
 * template and home directory, and each testcase it makes is a SynchronousTestcase sharing that
 * template and home.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;

import java.io.File;

/**
 * The folder of one operation, holding its testcases.
 */
public class OperationFolder extends AbstractTestcaseFolder
{
  public OperationFolder(SynchronousTestcaseTemplate template, File home)
  {
    super(template, home);
  }

  @Override
  public AbstractSynchronousTestcase createNewTestcase(String name)
  {
    return new SynchronousTestcase(name, getTemplate(), getHome());
  }
}
