package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.project.E2EBuilderProject;

import java.io.File;

/**
 * Root of a testcase tree, bound to a folder below the project's "testcase" folder.
 */
public abstract class TestcaseRoot extends TestcaseContainer {

    private File home;

    public TestcaseRoot() {
        this("");
    }

    public TestcaseRoot(String name) {
        super(name, 1);
    }

    public void setHome(File home) {
        this.home = home;
    }

    public File getHome() {
        return home;
    }

    /**
     * The folder of this root below the project's "testcase" folder; empty for the folder itself.
     */
    public String getFoldername() {
        return "";
    }

    public TestcaseObject get(String name) {
        return getChildren().get(name);
    }

    public void projectOpened(E2EBuilderProject project) {
        projectChanged(project);
    }

    public abstract void projectChanged(E2EBuilderProject project);
}
