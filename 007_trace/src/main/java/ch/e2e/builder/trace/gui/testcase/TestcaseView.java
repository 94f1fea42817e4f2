/*
 * Shows one test case in a tabbed pane whose first tab, which cannot be closed, is a UML view;
 * request and response log tabs are added when needed. setRoot is the entry point: it finds the
 * owning Testcase from a log file, tree path or test case and hands it to all three views. It then
 * picks the tab to show, gives that view the root and selects it through setSelectedView. When the
 * user switches tabs, stateChanged routes back into setSelectedView, and a finished test run
 * received as an event removes the log tabs. A test case without a UML tree gets it loaded by a
 * transaction that then refreshes the UML view.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.RequestLogFile;
import ch.e2e.builder.trace.testcase.ResponseLogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public abstract class TestcaseView extends MainPanelView implements ChangeListener, EventExecuter {

   protected JideTabbedPane tabs;
   protected UmlTabbedView uml;
   private LogFileView requestLog;
   private LogFileView responseLog;
   /**
    * Null until the first selection; both setSelectedView and setRoot check for that case.
    */
   protected TabbedView selectedView;
   /**
    * The last object given to setRoot; passing an equal object again changes nothing.
    */
   private Object root;
   private E2ETraceModule module;
   
   public TestcaseView(E2ETraceModule module) {
      this.module = module;
      createGui(module);
      // The listener is added after createGui has built and filled the tabs, so adding the UML tab
      // does not call stateChanged.
      tabs.addChangeListener(this);
      // Registering makes execute run on each TestcaseRunFinishedEvent.
      EventController.register(this, TestcaseRunFinishedEvent.class);
   }

   public E2ETraceModule getModule() {
      return module;
   }

   public UmlTabbedView getUmlView() {
      return uml;
   }

   @Override
   public void setEnabled(boolean enabled) {
      tabs.setEnabled(enabled);
   }
   
   public void stateChanged(ChangeEvent e) {
      // The cast holds because every tab added in this class is a TabbedView.
      setSelectedView((TabbedView) tabs.getSelectedComponent());
   }

   public void execute(EventObject event) {
      // Log tabs come back as soon as a log file is selected again through setRoot.
      removeLogViews();
   }

   @Override
   public void refresh() {
      ((TabbedView) tabs.getSelectedComponent()).refresh();
   }

   @Override
   public Object getPrintableObject() {
      // Null is returned when the tabs are not built yet or the selected tab is not a TabbedView.
      Object result = null;
      if (tabs != null) {
         Component component = tabs.getSelectedComponent();
         if (component != null && component instanceof TabbedView) {
            result = ((TabbedView) component).getPrintableObject();
         }
      }
      return result;
   }

   @Override
   public Object getRoot() {
      return root;
   }

   @Override
   public void setRoot(Object root) {
      // Only a first or different root is handled, so selecting the same object twice neither
      // re-adds tabs nor resets the selection.
      if (this.root == null || !this.root.equals(root)) {
         this.root = root;
         Testcase testcase = findTestcase(root);
         setSelectedTestcase(testcase);
         TabbedView newSelectedView = null;
         if (root instanceof RequestLogFile) {
            // A log tab is added only when indexOfComponent reports it absent, so repeated
            // selection never duplicates it.
            if (tabs.indexOfComponent(requestLog) == -1) {
               tabs.addTab(module.getTranslation("testcase.view.request.log.panel.name"), requestLog);
            }
            newSelectedView = requestLog;
         }
         else if (root instanceof ResponseLogFile) {
            if (tabs.indexOfComponent(responseLog) == -1) {
               tabs.addTab(module.getTranslation("testcase.view.response.log.panel.name"), responseLog);
            }
            newSelectedView = responseLog;
         }
         else if (root instanceof Testcase) {
            newSelectedView = setNewTestcase((Testcase) root);
         }
         else if (root instanceof TreePath) {
            // For a tree path the UML tab stays if it is current; otherwise tab 0 is used, which
            // createGui fixes as the UML tab.
            if (selectedView != null && 
                selectedView.equals(uml)) {
               newSelectedView = uml;
            }
            else {
               newSelectedView = (TabbedView) tabs.getComponentAt(0);
            }
         }
         // Null when the root is none of the handled types, in which case the root is stored but
         // no view changes.
         if (newSelectedView != null) {
           newSelectedView.setRoot(root);
           setSelectedView(newSelectedView);
         }
      }
   }

   private TabbedView setNewTestcase(Testcase testcase) {
      TabbedView selectedView;
      // Status 7 shows the first tab and drops the log tabs. Otherwise the current tab is kept,
      // and a missing UML tree is loaded through a DoTransactionEvent carrying the test case.
      if (testcase.getStatus() == 7) {
         selectedView = (TabbedView) tabs.getComponentAt(0);
         removeLogViews();
      }
      else {
         if (testcase.getUmlTree() == null) {
           EventController.fire(new DoTransactionEvent(this, new LoadUmlTreeTransaction(), testcase));
         }
         selectedView = (TabbedView) tabs.getSelectedComponent();
      }
      return selectedView;
   }

   protected void removeLogViews() {
      tabs.remove(responseLog);
      tabs.remove(requestLog);
   }

   private Testcase findTestcase(Object selectedObject) {
      Testcase testcase = null;
      if (selectedObject instanceof LogFile) {
         testcase = ((LogFile)selectedObject).getParent();
      }
      else if (selectedObject instanceof TreePath) {
         Object[] pathObjects = ((TreePath)selectedObject).getPath();
         // The loop stops at the first Testcase met from the path's root towards its leaf.
         for (int i=0; i < pathObjects.length && testcase == null; i++) {
            if (pathObjects[i] instanceof Testcase) {
               testcase = (Testcase)pathObjects[i];
            }
         }
      }
      else if (selectedObject instanceof Testcase) {
         testcase = (Testcase)selectedObject;
      }
      return testcase;
   }

   protected void setSelectedTestcase(Testcase testcase) {
      // All three views get the same test case, which is null for an unhandled root type.
      uml.setTestcase(testcase);
      requestLog.setTestcase(testcase);
      responseLog.setTestcase(testcase);
   }

   private void createGui(E2ETraceModule module) {
      setLayout(new BorderLayout());
      tabs = new JideTabbedPane() {
         public void processMouseSelection(int i, MouseEvent mouseEvent) {
            super.processMouseSelection(i, mouseEvent);
         }
      };
      // Testcase View Tabs *************************************************
      tabs.setShowCloseButtonOnTab(true);
      uml = new UmlTabbedView(module);
      tabs.addTab(module.getTranslation("testcase.view.uml.panel.name"), uml);
      // Tab 0 cannot be closed, so the UML view stays at index 0, which setRoot and setNewTestcase
      // rely on; log tabs show close buttons.
      tabs.setTabClosableAt(0, false);
      // REQUEST LOG *************************
      requestLog = new RequestLogFileView();
      // RESPONSE LOG ************************
      responseLog = new ResponseLogFileView();
      add(tabs, BorderLayout.CENTER);
   }

   private void setSelectedView(TabbedView selectedView) {
      // The previous view is deselected only when the view really changes; visibility and the
      // selected flag are applied on every call.
      if (this.selectedView == null || 
          !this.selectedView.equals(selectedView)) {
         if (this.selectedView != null) {
            this.selectedView.setSelected(false);
         }
         this.selectedView = selectedView;
         // When the user switches to the UML tab, it receives the current tree path root, because
         // in that case setRoot did not pass it on.
         if (selectedView.equals(uml) && 
             root instanceof TreePath) {
            uml.setRoot(root);
         }
      }
      setViewVisible(selectedView);
      this.selectedView.setSelected(true);
   }

   protected void setViewVisible(TabbedView view) {
      // Exactly one of the three views is left visible before its tab is selected.
      uml.setVisible(view == uml);
      requestLog.setVisible(view == requestLog);
      responseLog.setVisible(view == responseLog);
      tabs.setSelectedComponent((Component) view);
   }

   private class LoadUmlTreeTransaction extends E2EBuilderTransaction {
      
      private LoadUmlTreeTransaction() {
         super(false);
      }

      @Override
      public Object doTransaction(Object transactionData) throws Throwable {
         // The transaction data is the Testcase passed with the DoTransactionEvent in
         // setNewTestcase.
         return ((Testcase)transactionData).loadUmlTreeFromDisk();
      }
      public void prepareTransaction() {
      }
      public void setTransactionResult(Object transactionResult) {
         // The diagram drawn before the tree was loaded is drawn anew.
         uml.refresh();
      }
      @Override
      public String getDescription() {
         return "Loading test case from disk";
      }
   }
}
