package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;

import java.io.File;

/**
 * Root of the synchronous testcases of a project (its "testcase" folder).
 */
public class SynchronousTestcaseRoot extends AbstractSynchronousTestcaseRoot
{
  public SynchronousTestcaseRoot(String name)
  {
    super(name);
  }

  @Override
  public AbstractWSDLFolder getWSDLFolder(String name, File wsdlFolder, File idFile)
  {
    return new WSDLFolder(name, wsdlFolder, idFile);
  }
}
