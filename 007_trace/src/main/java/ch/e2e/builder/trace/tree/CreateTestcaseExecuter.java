package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.event.EventController;

import java.io.IOException;

/**
 * Creates a new test case in a folder under a unique name, then fires a run-finished event and a
 * tree refresh for it. Does nothing when no name is obtained, and shows an IOException as an error
 * message.
 */
public class CreateTestcaseExecuter extends TestcaseExecuter
{
    public CreateTestcaseExecuter( String pattern, E2EBuilderModule module )
    {
        super( "create", pattern, module );
    }

    @SuppressWarnings("boxing")
    public void createTestcase( AbstractTestcaseFolder parent )
    {
        // A null name ends the call with nothing created.
        String name = getUniqueTestcasename( getKey(), parent );
        if ( name == null ) return;
        try
        {
            AbstractSynchronousTestcase testcase = parent.createTestcase( name );
            // Events fire only when a test case was actually created.
            if ( testcase != null )
            {
                EventController.fire( new TestcaseRunFinishedEvent( this, 0 ) );
                EventController.fire( new RefreshSynchronousTreeEvent( this, testcase ) );
            }
        }
        catch( IOException e )
        {
            getModule().showError( e.toString() );
        }
    }
}
