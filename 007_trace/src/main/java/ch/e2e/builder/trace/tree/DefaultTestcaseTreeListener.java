/*
 * Connects test case tree actions to one executer per action, all built once in the constructor
 * from the same module. Each tree callback takes the test case, folder or adapter from the event
 * and hands it to the matching executer. The create, copy, export and rename executers share one
 * translated input pattern, and the preferences and mock backend executers share the trace
 * properties flag. Extra overloads let code call copy, delete and rename with a test case
 * directly.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.execute.TestcaseRunListener;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

import java.util.Collection;

public class DefaultTestcaseTreeListener implements TestcaseTreeListener
{
    private CreateTestcaseExecuter createExecuter;
    private ClearTestcaseExecuter clearExecuter;
    private CopyTestcaseExecuter copyExecuter;
    private DeleteTestcaseExecuter deleteExecuter;
    private ExportTestcaseExecuter exportExecuter;
    private RenameTestcaseExecuter renameExecuter;
    private RunTestcaseExecuter runExecuter;
    private EditPreferencesExecuter editExecuter;

    /**
     * Given to every test case run started from the tree.
     */
    private Collection<? extends TestcaseRunListener> runListeners;
    private MockBackendsExecuter mockBackendsExecuter;

    public DefaultTestcaseTreeListener( E2EBuilderModule module, Collection<? extends TestcaseRunListener> runListeners, boolean showTraceProperties )
    {
        this.runListeners = runListeners;
        // Read once here, so later translation changes do not reach these executers.
        String testcaseInputPattern = module.getTranslation( "testcase.input.pattern" );
        createExecuter = new CreateTestcaseExecuter( testcaseInputPattern, module );
        clearExecuter = new ClearTestcaseExecuter( module );
        copyExecuter = new CopyTestcaseExecuter( testcaseInputPattern, module );
        deleteExecuter = new DeleteTestcaseExecuter( module );
        exportExecuter = new ExportTestcaseExecuter( testcaseInputPattern, module );
        renameExecuter = new RenameTestcaseExecuter( testcaseInputPattern, module );
        runExecuter = new RunTestcaseExecuter( module );
        editExecuter = new EditPreferencesExecuter( module, showTraceProperties );
        mockBackendsExecuter = new MockBackendsExecuter( module, showTraceProperties );
    }

    @Override
    public void clearTestcase( TestcaseTreeEvent event )
    {
        clearExecuter.clearTestcase( event.getTestcase() );
    }

    @Override
    public void createTestcase( TestcaseTreeEvent event )
    {
        createExecuter.createTestcase( event.getTestcaseFolder() );
    }

    @Override
    public void copyTestcase( TestcaseTreeEvent event )
    {
        // The event's folder may be null; then the copy goes into the original's parent folder.
        copyExecuter.copyTestcase( event.getTestcase(), event.getTestcaseFolder() );
    }

    /**
     * Direct-call overloads reuse the same executers as the tree callbacks.
     */
    public void copyTestcase( AbstractSynchronousTestcase testcase )
    {
        copyExecuter.copyTestcase( testcase );
    }

    @Override
    public void deleteTestcase( TestcaseTreeEvent event )
    {
        deleteExecuter.deleteTestcase( event.getTestcase() );
    }

    public void deleteTestcase( AbstractSynchronousTestcase testcase )
    {
        deleteExecuter.deleteTestcase( testcase );
    }

    @Override
    public void exportTestcase( TestcaseTreeEvent event )
    {
        exportExecuter.exportTestcase( event.getTestcase() );
    }

    @Override
    public void editPreferences( TestcaseTreeEvent event )
    {
        editExecuter.editPreferences( event.getTestcase() );
    }

    @Override
    public void mockBackendsManually( TestcaseTreeEvent event )
    {
        // Manual mocking edits preferences for the given adapter of the test case.
        mockBackendsExecuter.editPreferences(  event.getTestcase(), event.getAdapter() );
    }

    @Override
    public void mockBackends( TestcaseTreeEvent event )
    {
        mockBackendsExecuter.loadMockBackends( event.getTestcase() );
        
    }

    
    @Override
    public void renameTestcase( TestcaseTreeEvent event )
    {
        renameExecuter.renameTestcase( event.getTestcase() );
    }

    public void renameTestcase( AbstractSynchronousTestcase testcase )
    {
        renameExecuter.renameTestcase( testcase );
    }

    @Override
    public void runTestcase( TestcaseTreeEvent event )
    {
        runExecuter.runTestcase( event.getTestcase(), runListeners );
    }

    /**
     * Accessors for subclasses that start runs themselves.
     */
    protected RunTestcaseExecuter getRunExecuter()
    {
        return runExecuter;
    }

    protected Collection<? extends TestcaseRunListener> getRunListeners()
    {
        return runListeners;
    }
}
