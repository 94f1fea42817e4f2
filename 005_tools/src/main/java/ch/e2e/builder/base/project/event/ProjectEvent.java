package ch.e2e.builder.base.project.event;

import ch.e2e.builder.base.project.E2EBuilderProject;

import java.util.EventObject;

/**
 * Tells a ProjectListener about the project that opens or whose settings changed.
 */
public class ProjectEvent extends EventObject {

    private final E2EBuilderProject project;

    public ProjectEvent(Object source, E2EBuilderProject project) {
        super(source);
        this.project = project;
    }

    public E2EBuilderProject getProject() {
        return project;
    }

}
