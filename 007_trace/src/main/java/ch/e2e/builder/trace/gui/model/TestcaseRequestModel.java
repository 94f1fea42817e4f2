/*
 * Presents a testcase's request as an editable Swing tree whose root is the Request read from the
 * testcase. setRoot must be called to load that request, and a failed read leaves the root null.
 * Edits go through valueForPathChanged into the parameter and come back out as a change notice on
 * the parent path. For a single selected node, getPopupMenu picks one of four menus by parameter
 * kind, and getExecuteAction builds an action that either creates a null record or shows a
 * non-null blob in a viewer dialog. The popup menus are built once in the constructor and rebound
 * to the current parameter and path each time one is returned.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.BlobViewerDialog;
import ch.e2e.builder.trace.gui.menu.ArrayPopupMenu;
import ch.e2e.builder.trace.gui.menu.BlobPopupMenu;
import ch.e2e.builder.trace.gui.menu.ComplexPopupMenu;
import ch.e2e.builder.trace.gui.menu.ParameterPopupMenu;
import ch.e2e.builder.trace.gui.watch.WatchTreeModel;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.builder.trace.testcase.parameter.BlobParameter;
import ch.e2e.builder.trace.testcase.parameter.ComplexParameter;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.builder.trace.testcase.parameter.SimpleTypeParameter;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.swing.TreeObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestcaseRequestModel extends WatchTreeModel {

   /**
    * Each menu is created once per model and rebound to the clicked parameter on every request, so
    * one instance serves all selections of its kind.
    */
   private final ArrayPopupMenu arrayPopup;
   private final ComplexPopupMenu complexPopup;
   private final ParameterPopupMenu parameterPopup;
   private final BlobPopupMenu blobPopup;

   public TestcaseRequestModel(E2EBuilderModule module) {
      super(module);
      arrayPopup = new ArrayPopupMenu(this, module);
      complexPopup = new ComplexPopupMenu(this, module);
      parameterPopup = new ParameterPopupMenu(this, module);
      blobPopup = new BlobPopupMenu(this, module);
   }

   /**
    * Returns true if node is a simple type parameter that is not a blob.
    */
   public boolean isEditable(Object node) {
      // The blob test comes first, so a blob stays non-editable even if isSimpleType would return
      // true. Anything that is not a Parameter is never editable.
      return !(node instanceof BlobParameter) && (node instanceof Parameter) && ((Parameter) node).isSimpleType();
   }

   /**
    * Null until setRoot succeeds, and reset to null when reading the request fails, so the tree
    * then has no root.
    */
   private Request root;

   @Override
   public void setRoot(Testcase testcase) {
      // Any of the three read or parse failures clears the root instead of keeping the request of
      // an earlier testcase.
      try {
         root = testcase.getRequest();
      } catch (IOException e) {
         root = null;
      } catch (SAXException e) {
         root = null;
      } catch (ParserConfigurationException e) {
         root = null;
      }
   }

   @Override
   public Object getRoot() {
      return root;
   }

   @Override
   public void valueForPathChanged(TreePath path, Object newValue) {
      super.valueForPathChanged(path, newValue);
      // The last path component is cast to Parameter, so this handles only paths that end in a
      // parameter node.
      Parameter parameter = (Parameter) path.getLastPathComponent();
      parameter.setValue(newValue);
      // A notification is sent only when the parameter reports a change after setValue.
      if (parameter.isChanged()) {
         int index;
         // A parameter without a parent object asks the tree node above it on the path for its
         // index; otherwise its own parent supplies the index.
         if (parameter.getParent() == null) {
            index = ((TreeObject) path.getParentPath().getLastPathComponent()).getIndexOfChild(parameter);
         } else {
            index = parameter.getParent().getIndexOfChild(parameter);
         }
         // Listeners get the parent path plus the child index and node, which lets them repaint
         // just that row.
         nodeChanged(path.getParentPath(), index, parameter);
      }
   }

   /**
    * Returns the testcase specific popup menu for a single selected path.
    */
   @Override
   public JPopupMenu getPopupMenu(TreePath[] paths) {
      JPopupMenu result = null;
      // Multiple selections give null, which means no menu is shown.
      if (paths.length == 1) {
         Object selection = paths[0].getLastPathComponent();
         // The branches are tested in order, so a selection matching an earlier type never reaches
         // a later branch. Complex and simple-type parameters get a menu only when it would have
         // visible items, while arrays and blobs always get theirs.
         if (selection instanceof ArrayParameter) {
            arrayPopup.setParameter((TestcaseParameter) selection, paths[0]);
            result = arrayPopup;
         } else if ((selection instanceof ComplexParameter)
               && complexPopup.hasVisibleItems((TestcaseParameter) selection)) {
            complexPopup.setParameter((TestcaseParameter) selection, paths[0]);
            result = complexPopup;
         } else if (selection instanceof BlobParameter) {
            blobPopup.setParameter((TestcaseParameter) selection, paths[0]);
            result = blobPopup;
         }else if (selection instanceof SimpleTypeParameter) {
            if (parameterPopup.hasVisibleItems((TestcaseParameter) selection)) {
               parameterPopup.setParameter((TestcaseParameter) selection, paths[0]);
               result = parameterPopup;
            }
         } 
      }
      return result;
   }

   /**
    * Returns the action to execute for a single selected path.
    */
   @Override
   public ActionListener getExecuteAction(TreePath[] paths) {
      ActionListener result = null;
      // Only a single selection gets an action: a null record gets a create action and a non-null
      // blob a viewer action. Everything else, including a null blob, gives null.
      if (paths.length == 1) {
         Object selection = paths[0].getLastPathComponent();
         if ((selection instanceof RecordParameter) && ((RecordParameter) selection).isNull()) {
            result = new CreateAction((RecordParameter) selection, paths[0]);
         } else if (selection instanceof BlobParameter) {
            if (!((BlobParameter) selection).isNull()) {
               result = new ShowValueAction((BlobParameter) selection);
            }
         }
      }
      return result;
   }

   /**
    * Fills a null record in place, then reports a structure change at its path so the tree reloads
    * the new children under it.
    */
   private class CreateAction implements ActionListener {

      private final RecordParameter parameter;
      private final TreePath path;

      public CreateAction(RecordParameter parameter, TreePath path) {
         this.parameter = parameter;
         this.path = path;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         parameter.create();
         nodeStructureChanged(path);
      }

   }

   private class ShowValueAction implements ActionListener {

      private final BlobParameter parameter;

      private ShowValueAction(BlobParameter parameter) {
         this.parameter = parameter;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         // The dialog is obtained through the module each time the action fires and is given the
         // blob content to show.
         BlobViewerDialog.getDialog(getModule()).show(parameter.getBlob());
      }
   }
}
