/*
 * Deletes a test case after a yes/no question and then refreshes its former parent in the tree.
 * Works either as an event executer, taking the test case from a TestcaseEvent, or by a direct
 * call. Files that could not be deleted are reported one error per file, and the refresh fires
 * even then.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.EventObject;

public class DeleteTestcaseExecuter implements EventExecuter
{
    private E2EBuilderModule module;

    public DeleteTestcaseExecuter( E2EBuilderModule module )
    {
        this.module = module;
    }

    @Override
    public void execute( EventObject event )
    {
        // The event must be a TestcaseEvent holding a Testcase, or the casts fail.
        deleteTestcase( (Testcase) ( (TestcaseEvent) event ).getTestcaseObject() );
    }
    
    public void deleteTestcase( Testcase testcase )
    {
        // The "testcase" placeholder in the message, title and subtitle is each filled with the
        // case's name.
        String name = testcase.getName();
        String question = module.getTranslation( "testcase.delete.question.message" );
        question = StringTools.replaceProperty( question, "testcase", name );
        String title = module.getTranslation( "testcase.delete.question.title" );
        title = StringTools.replaceProperty( title, "testcase", name );
        String subtitle = module.getTranslation( "testcase.delete.question.subtitle" );
        subtitle = StringTools.replaceProperty( subtitle, "testcase", name );
        
        if ( E2EBuilderQuestionDialog.doYesNoQuestion( title, subtitle, question ) )
        {
            // The parent is read before deletion so the refresh below targets the container.
            TestcaseContainer container = testcase.getParent();
            try {
                container.delete( testcase );
            } catch (FilesNotDeletedException e) {
                for(File file : e.getFiles()){
                    String msg = module.getTranslation("could.not.delete." + (file.isDirectory() ? "directory" : "file"));
                    module.showError(StringTools.replaceProperty(msg, "file", file.getPath()));
                }
            }
            // Fires also when some files could not be deleted, so the tree shows what remains.
            EventController.fire( new RefreshSynchronousTreeEvent( this, container ) );
        }
    }
}
