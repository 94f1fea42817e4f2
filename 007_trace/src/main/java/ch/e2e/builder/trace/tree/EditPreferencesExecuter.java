/*
 * Opens the preferences editor for a test case, either from a TestcaseEvent or by a direct call.
 * One Preferences object is created on first use and reused on later calls, built with the trace
 * properties flag given at construction.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.Preferences;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.event.EventExecuter;

import java.util.EventObject;

public class EditPreferencesExecuter implements EventExecuter
{
    /**
     * Null until the first edit.
     */
    private Preferences preferences;
    private E2EBuilderModule module;
    private boolean showTraceProperties;

    public EditPreferencesExecuter( E2EBuilderModule module )
    {
        // Defaults to showing trace properties.
        this( module, true );
    }
    
    public EditPreferencesExecuter( E2EBuilderModule module, boolean showTraceProperties )
    {
        this.module = module;
        this.showTraceProperties = showTraceProperties;
    }

    public E2EBuilderModule getModule()
    {
        return module;
    }

    @Override
    public void execute( EventObject event )
    {
        // The event must be a TestcaseEvent holding an AbstractSynchronousTestcase, or the casts
        // fail.
        editPreferences( (AbstractSynchronousTestcase) ( (TestcaseEvent) event ).getTestcaseObject() );
    }

    public void editPreferences( AbstractSynchronousTestcase testcase )
    {
        getPreferences().editPreferences( testcase ); 
    }

    protected Preferences getPreferences()
    {
        // Created lazily; since it is reused, the flag is fixed by the time of the first edit.
        if ( preferences == null )
        {
            preferences = new Preferences( module, showTraceProperties );
        }
        return preferences;
    }
}
