package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;

import java.io.File;

/**
 * A testcase of an operation of the Trace-Viewer: its files lie in the operation's folder.
 */
public class SynchronousTestcase extends AbstractSynchronousTestcase
{
  public SynchronousTestcase(String name, SynchronousTestcaseTemplate template, File operationHome)
  {
    super(name, template, operationHome);
  }
}
