package ch.e2e.builder.base.error;

/**
 * Marks an error that is only reported as a warning.
 */
public interface BuilderWarning {
}
