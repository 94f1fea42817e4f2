/*
 * Runs one synchronous testcase as a transaction. prepareTransaction clears the module's message
 * view; doTransaction clears old results, saves the request, tells the listeners the run has
 * started, sends the request over HTTP and stores the response on the testcase;
 * setTransactionResult or doErrorHandling then fires the finished events. Listeners get runStarted
 * from doTransaction and runFinished from either the result path or the error path, where the
 * testcase passed to them is null. Errors reported by mockups in the response are shown in a
 * warning dialog, with component names looked up in the testcase's adapter template id file.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.request.SOAPFault;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AdapterTemplateInfo;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.trace.testcase.response.MockInfo;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Transaction for running a {@link ch.e2e.builder.trace.testcase.Testcase testcase}.
 */
public class TestcaseRunTransaction extends E2EBuilderTransaction {

  /** Module which creates this transaction. */
  private E2EBuilderModule module;
  /** Optional run listeners to catch the transaction run status. */
  private Collection<? extends TestcaseRunListener> runListeners;

  /**
   * Constructs a new TestcaseRunTransaction.
   *
   * @param module reference to the trace viewer module
   * @param runListeners optional listeners for transaction run events
   */
  public TestcaseRunTransaction(E2EBuilderModule module, Collection<? extends TestcaseRunListener> runListeners) {
    // runListeners may be null: both fire methods check for it, so null means no listener is
    // called.
    this.module = module;
    this.runListeners = runListeners;
  }

  @Override
  public String getDescription() {
    // Uses the runtime class name, so each subclass reports its own name without overriding this
    // method.
    return getClass().getName();
  }

  @Override
  public Object doTransaction(Object transactionData) {
    // transactionData must be an AbstractSynchronousTestcase; any other type fails here with a
    // ClassCastException.
    AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase)transactionData;
    testcase.setLastRunInfos();
    try {
      // Files that can't be deleted don't stop the run. Each one is reported as its own error,
      // with the key could.not.delete.directory or could.not.delete.file picked from the path and
      // the path put into the "file" property.
      testcase.clearResult();
    } catch (FilesNotDeletedException e) {
      for (File file : e.getFiles()) {
        String msg = module.getTranslation("could.not.delete." + (file.isDirectory() ? "directory" : "file"));
        module.showError(StringTools.replaceProperty(msg, "file", file.getPath()));
      }
    }
    // The request is saved before listeners hear of the start and before the request object is
    // built from the testcase.
    testcase.saveRequest();
    fireStartedEvents(testcase);
    SynchronousTestcaseRequest request = RequestPool.getInstance().createRequest(testcase);
    // The measured time covers only performRequest, not building the request or handling the
    // response; a 120 ms call gives the status "Done. 120 ms".
    long start = System.currentTimeMillis();
    Object response = HttpClient.performRequest(request);
    long stop = System.currentTimeMillis();
    // A null response becomes a SOAPFault with code RESPONSE_01, so setResponse always gets a
    // value. The namespaces manager is looked up on a best-effort basis and stays null if reading
    // the request fails.
    if (response == null) {
      NamespacesManager namespacesManager = null;
      try {
        namespacesManager = testcase.getRequest().getNamespacesManager();
      } catch (IOException | SAXException | ParserConfigurationException e) { }
      response = new SOAPFault("RESPONSE_01", "Unknown Error", namespacesManager);
    }
    String msg = "Done. " + (stop - start) + " ms";
    testcase.setResponse((SOAPResponse)response);
    MockInfo mockInfo = ((SOAPResponse)response).getMockInfo();
    // The warning dialog appears only when mock info exists and reports errors.
    if (mockInfo != null && mockInfo.containsErrors()) showMockInfo(mockInfo, testcase);
    Logging.logger.finer(msg);
    module.showStatusMessage(msg);
    // The same testcase is returned; setTransactionResult casts it to TestcaseObject and to
    // Testcase.
    return testcase;
  }

  private void showMockInfo(MockInfo mockInfo, AbstractSynchronousTestcase testcase) {
    // Builds the text as a summary line followed by one line per mock error. Without a summary
    // translation, the mock info's own summary is used; otherwise the used and total mockup counts
    // are filled into the properties mockupsUsed and mockups.
    String internalTitle = module.getTranslation("mock.backends.warning.dialog.internaltitle", "Unused Mockups");
    String subtitle = module.getTranslation("mock.backends.warning.dialog.subtitle", "");
    String msg = module.getTranslation("mock.backends.summary", null);
    if (msg == null) msg = mockInfo.getSummary();
    else {
      Map<String,Object> properties = new HashMap<>(2);
      properties.put("mockupsUsed", mockInfo.getNumberOfMockupsUsed());
      properties.put("mockups", mockInfo.getNumberOfMockups());
      msg = StringTools.replaceProperties(msg, properties);
    }
    StringBuilder info = new StringBuilder(msg);
    for (MockInfo.Error error : mockInfo.getErrors()) {
      info.append("\n");
      // Each error is looked up by its code. Without a translation, the raw error text is
      // appended; with one, the "component" property gets the adapter name and package if found,
      // else the raw component id.
      msg = module.getTranslation("mock.backends.error.code." + error.getCode(), null);
      if (msg == null) info.append(error.getError());
      else {
        String componentInfo = findComponentInfo(testcase, error.getComponent());
        info.append(StringTools.replaceProperty(msg,
                                                "component",
                                                componentInfo == null ? error.getComponent() : componentInfo));
      }
    }
    E2EBuilderInfoDialog.warning(internalTitle, subtitle, info.toString());
  }

  /**
   * Parses adapter.template.ids in the testcase's adapter info home and returns "name [package]"
   * for the first UniqueId entry whose id matches. It returns null when the file is missing, when
   * no entry matches or when parsing fails; a failure's stack trace is printed.
   */
  private String findComponentInfo(AbstractSynchronousTestcase testcase, String id) {
    String result = null;
    File adapterInfos = new File(testcase.getAdapterInfoHome(), "adapter.template.ids");
    if (adapterInfos.exists()) {
      try {
        Document adapterInfosDocument = DomUtilities.parse(adapterInfos, false, false, false);
        NodeList infoElements = adapterInfosDocument.getDocumentElement().getElementsByTagName("UniqueId");
        // Including result == null in the loop condition stops the scan at the first match.
        for (int i = 0, n = infoElements.getLength(); result == null && i < n; i++) {
          AdapterTemplateInfo info = new AdapterTemplateInfo((Element)infoElements.item(i));
          if (info.getId().equals(id)) result = info.getName() + " [" + info.getPackage() + "]";
        }
      } catch (Exception e) { e.printStackTrace(); }
    }
    return result;
  }

  @Override
  public void prepareTransaction() {
    // Clears the message view before the run, so messages left from an earlier run are gone before
    // this one adds its own, such as undeletable-file errors.
    module.clearMessageView();
  }

  @Override
  public void setTransactionResult(Object result) {
    // The tree refresh event is fired before the finished events reach the listeners.
    EventController.fire(new RefreshSynchronousTreeEvent(this, (TestcaseObject)result));
    fireFinishedEvents((Testcase)result);
  }

  @Override
  public boolean doErrorHandling(Throwable error) {
    // Reports and logs the error, then fires the finished events with a null testcase. If the
    // failure came before fireStartedEvents, listeners get runFinished without a runStarted.
    module.showError(error.toString());
    Logging.logger.throwing(getClass().getName(), "doErrorHandling", error);
    fireFinishedEvents(null);
    return true;
  }

  private void fireStartedEvents(Testcase testcase) {
    if (runListeners != null) for (TestcaseRunListener listener : runListeners) listener.runStarted(testcase);
  }

  private void fireFinishedEvents(Testcase testcase) {
    // The global TestcaseRunFinishedEvent goes out before the local listeners are called, on both
    // the success and the error path.
    EventController.fire(new TestcaseRunFinishedEvent(this, 1, testcase));
    if (runListeners != null) for (TestcaseRunListener listener : runListeners) listener.runFinished(testcase);
  }

}
