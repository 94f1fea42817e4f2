package ch.e2e.builder.base.error;

/**
 * Marks an error that stops the build of a task.
 */
public interface BuilderFatalError {
}
