/*
 * Copies a test case by copying its files into a target folder under a new name, then loading a
 * new test case from that folder, clearing its result and saving its properties. The inherited
 * TestcaseExecuter machinery calls the execute overrides with the chosen name; with no folder
 * given, the copy goes into the original's parent folder.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.IOException;

public class CopyTestcaseExecuter extends TestcaseExecuter
{
    public CopyTestcaseExecuter( String pattern, E2EBuilderModule traceViewer )
    {
        super( "copy", pattern, traceViewer );
    }

    public void copyTestcase( AbstractSynchronousTestcase testcase )
    {
        execute( testcase );
    }

    @SuppressWarnings("boxing")
    public void copyTestcase( AbstractSynchronousTestcase testcase, AbstractTestcaseFolder folder )
    {
        // The request is saved first so the request file copied below holds the current request;
        // the one-argument copyTestcase skips this step.
        testcase.saveRequest();
        // A null folder sends the copy to the original's parent folder through the two-argument
        // execute.
        if (folder==null)
          execute(testcase);
        else
          execute( testcase, folder );
    }

    @Override
    protected void execute(String name, AbstractSynchronousTestcase testcase) throws IOException {
        execute( name, testcase, (AbstractTestcaseFolder) testcase.getParent() );
    }

    @Override
    protected void execute(String name, AbstractSynchronousTestcase testcase, AbstractTestcaseFolder testcaseFolder) throws IOException {
        // For a copy named "b", the target folder gets b.request and b.testcase.
        FileUtilities.copyFile(testcase.getRequestFile(), new File( testcaseFolder.getHome(), name + ".request" ));
        FileUtilities.copyFile(new File( testcase.getHome(), testcase.getName() + ".testcase" ), new File( testcaseFolder.getHome(), name + ".testcase" ));

        // Header and adapter files are optional and copied only when they exist.
        File httpHeadersFile = testcase.getHttpHeaders().getPropertiesFile();
        if (httpHeadersFile != null && httpHeadersFile.exists()){
          FileUtilities.copyFile(httpHeadersFile, new File( testcaseFolder.getHome(), name + ".httpheader" ));
        }
        
        File adapterOutputsFile = testcase.getAdapterOutputsFile();
        if (adapterOutputsFile.exists()){
          FileUtilities.copyFile(adapterOutputsFile, new File( testcaseFolder.getHome(), name + ".adapters" ));
        }
        
        // Built after the files are in place; its result is cleared and properties saved so the
        // copy starts without results.
        AbstractSynchronousTestcase copiedTestcase = testcaseFolder.createNewTestcase(name);
        copiedTestcase.clearResult();
        copiedTestcase.saveProperties();

        testcaseFolder.add( copiedTestcase );
        EventController.fire( new RefreshSynchronousTreeEvent( this, copiedTestcase ) );
    }

}
