/*
 * Carries out the rename and delete requests for WSDL folders in the testcase tree, working on the
 * id file beneath the testcase root and then making the module reread its testcases. A rename
 * changes only the key in the id file, so the folder on disk keeps its name. A delete removes the
 * key and then the folder.
 */
package ch.e2e.builder.traceviewer;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.tree.StringConstants;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;

import javax.swing.tree.TreePath;

/**
 * Renames and deletes WSDL folders. The name of a WSDL is its key in the testcase folder's
 * .wsdl.folder.ids, whose value is the folder holding the WSDL's operations.
 */
public class WsdlFolderExecuter implements StringConstants
{
  private final TraceViewerModule module;

  public WsdlFolderExecuter(TraceViewerModule module)
  {
    this.module = module;
  }

  /**
   * Asks a new name (unique, matching the pattern) and gives the folder that name.
   */
  public void renameWsdl(TreePath path)
  {
    AbstractWSDLFolder wsdl = (AbstractWSDLFolder) path.getLastPathComponent();
    String name = E2EBuilderInputDialog.getInput(translate(WSDL_RENAME_NAME_MESSAGE, wsdl), wsdl.getName(),
        translate(WSDL_RENAME_NAME_TITLE, wsdl), translate(WSDL_RENAME_NAME_INTERNALTITLE, wsdl),
        translate(WSDL_RENAME_NAME_SUBTITLE, wsdl), module.getTranslation(WSDL_INPUT_PATTERN), false, null, null, null, null, -1);
    // Cancelling or leaving the name unchanged does nothing.
    if (name == null || name.equals(wsdl.getName()))
    {
      return;
    }
    if (module.getRoot().exists(name))
    {
      E2EBuilderInfoDialog.error(translate(WSDL_RENAME_ERROR_EXISTS_TITLE, wsdl), translate(WSDL_RENAME_ERROR_EXISTS_INTERNALTITLE, wsdl),
          translate(WSDL_RENAME_ERROR_EXISTS_SUBTITLE, wsdl), translate(WSDL_RENAME_ERROR_EXISTS_MESSAGE, wsdl));
      // After the error the user is asked again for the same folder, until a free name is given or
      // the dialog is cancelled.
      renameWsdl(path);
      return;
    }
    Properties ids = getIds();
    // The new key takes the old key's value, the folder, before the old key is removed.
    ids.setProperty(name, ids.getProperty(wsdl.getName()));
    ids.removeProperty(wsdl.getName());
    try
    {
      ids.write(false);
    }
    catch (IOException e)
    {
      // A failed write is reported, yet the testcases are still reread.
      E2EBuilderInfoDialog.error(translate(WSDL_RENAME_ERROR_INTERNALTITLE, wsdl), translate(WSDL_RENAME_ERROR_SUBTITLE, wsdl),
          translate(WSDL_RENAME_ERROR_MESSAGE, wsdl) + " " + e.getLocalizedMessage());
    }
    module.reloadTestcases();
  }

  /**
   * Asks, then removes the WSDL from the id file and deletes its folder; each file left behind
   * is reported.
   */
  public void deleteWsdl(TreePath path)
  {
    AbstractWSDLFolder wsdl = (AbstractWSDLFolder) path.getLastPathComponent();
    if (!E2EBuilderQuestionDialog.doYesNoQuestion(translate(WSDL_DELETE_QUESTION_TITLE, wsdl),
        translate(WSDL_DELETE_QUESTION_SUBTITLE, wsdl), translate(WSDL_DELETE_QUESTION_MESSAGE, wsdl)))
    {
      return;
    }
    Properties ids = getIds();
    ids.removeProperty(wsdl.getName());
    try
    {
      ids.write(false);
      // The folder is deleted only after the id file is written; if writing fails, the folder
      // stays.
      FileUtilities.deleteDirectory(wsdl.getHome());
    }
    catch (FilesNotDeletedException e)
    {
      for (File file : e.getFiles())
      {
        // Each file left behind is reported with the directory or the file message, chosen by its
        // kind, with its path filling the file placeholder.
        String msg = module.getTranslation("could.not.delete." + (file.isDirectory() ? "directory" : "file"));
        module.showError(StringTools.replaceProperty(msg, "file", file.getPath()));
      }
    }
    catch (IOException e)
    {
      module.showError(e.toString());
    }
    module.reloadTestcases();
  }

  /**
   * A new Properties on .wsdl.folder.ids beneath the root's home on every call.
   */
  private Properties getIds()
  {
    return new Properties(new File(module.getRoot().getHome(), ".wsdl.folder.ids"));
  }

  private String translate(String key, AbstractWSDLFolder wsdl)
  {
    // Fills the WSDL placeholder with the folder's name.
    return StringTools.replaceProperty(module.getTranslation(key), PLACEHOLDER_WSDL, wsdl.getName());
  }
}
