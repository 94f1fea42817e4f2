package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;

import java.io.File;

/**
 * The folder of one imported WSDL: its services, ports and operation folders.
 */
public class WSDLFolder extends AbstractWSDLFolder
{
  /**
   * Reads the operations named in the folder's .synchronous.id.
   */
  public WSDLFolder(String name, File home)
  {
    this(name, home, new File(home, ".synchronous.id"));
  }

  public WSDLFolder(String name, File home, File synchronousIdFile)
  {
    super(name, home, synchronousIdFile);
  }

  @Override
  public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File home)
  {
    return new OperationFolder(template, home);
  }

  @Override
  public String getModuleName()
  {
    return "TraceViewerModule";
  }

  @Override
  public String getMessageView()
  {
    return "";
  }
}
