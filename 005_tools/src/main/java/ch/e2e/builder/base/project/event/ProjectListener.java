package ch.e2e.builder.base.project.event;

import ch.e2e.event.EventExecutionVetoException;

import java.util.EventListener;

/**
 * Called by the host when a project is opened or switched, in the order doBeforeChanging,
 * doBeforeProjectOpen, doAfterProjectOpen, projectOpened, and when a project setting changes.
 */
public interface ProjectListener extends EventListener {

    /**
     * Called before another project replaces the open one; a veto keeps the open project.
     */
    void doBeforeChanging(ProjectEvent event) throws EventExecutionVetoException;

    void doBeforeProjectOpen(ProjectEvent event);

    void doAfterProjectOpen(ProjectEvent event);

    void projectOpened(ProjectEvent event);

    void projectSettingsChange(ProjectEvent event);

}
