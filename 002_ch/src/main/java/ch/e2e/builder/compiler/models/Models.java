package ch.e2e.builder.compiler.models;

/**
 * Marks the package of the model resources: the base model "E2E Bridge Base.xml" that every model
 * mounts lies beside this class.
 */
public class Models {
}
