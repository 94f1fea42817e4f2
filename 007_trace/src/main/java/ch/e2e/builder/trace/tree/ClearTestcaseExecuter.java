/*
 * Clears a test case's stored result, then clears the message view, fires a run-finished event and
 * a tree refresh for that case. Files that could not be deleted are reported only after those
 * steps, one error per file.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.event.EventController;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;

public class ClearTestcaseExecuter
{

    private E2EBuilderModule module;

    public ClearTestcaseExecuter( E2EBuilderModule module )
    {
        this.module = module;
    }
    
    public void clearTestcase( AbstractSynchronousTestcase testcase )
    {
        // The exception is held so that the view and the tree are still updated when some
        // deletions fail.
        FilesNotDeletedException ex = null;
        try {
            testcase.clearResult();
        } catch (FilesNotDeletedException e) {
            ex = e;
        }
        module.clearMessageView();
        
        // Fires a run-finished event with 0 and a refresh, so the tree shows the cleared state.
        EventController.fire( new TestcaseRunFinishedEvent( this, 0 ) );
        EventController.fire( new RefreshSynchronousTreeEvent( this, testcase ) );
        
        if(ex != null){
        	for(File file : ex.getFiles()){
        		// Builds the key "could.not.delete.directory" or "could.not.delete.file" and fills
        		// its "file" placeholder with the path.
        		String msg = module.getTranslation("could.not.delete." + (file.isDirectory() ? "directory" : "file"));
        		module.showError(StringTools.replaceProperty(msg, "file", file.getPath()));
        	}
        }
        
    }
}
