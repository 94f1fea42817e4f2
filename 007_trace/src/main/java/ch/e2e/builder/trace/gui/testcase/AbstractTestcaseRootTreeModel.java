/*
 * Tree model whose root is one fixed TestcaseRoot. The constructor registers the model as a
 * project listener with the module. After a project opens, the model passes the project on to the
 * root, and it ignores the other project callbacks.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.event.EventExecutionVetoException;

public abstract class AbstractTestcaseRootTreeModel extends AbstractTestcaseTreeModel implements ProjectListener {

	private final TestcaseRoot root;
	
	public AbstractTestcaseRootTreeModel(TestcaseRoot aRoot, E2EBuilderModule aModule) {
		root = aRoot;
		aModule.addProjectListener(this);
	}
	
	@Override
    public Object getRoot() {
		return root;
	}

    /**
     * The root receives the project only after the open has completed, not in the before-open or
     * opened callbacks.
     */
    public void doAfterProjectOpen(ProjectEvent aProjectEvent) {
        root.projectOpened(aProjectEvent.getProject());
    }

    public void doBeforeChanging(ProjectEvent aProjectEvent) throws EventExecutionVetoException {
    }

    public void doBeforeProjectOpen(ProjectEvent aProjectEvent) {
    }

    public void projectOpened(ProjectEvent aProjectEvent) {
    }

    public void projectSettingsChange(ProjectEvent aProjectEvent) {
    }
}
