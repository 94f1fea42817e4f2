package ch.e2e.builder.compiler.serviceRepository.stack;

/**
 * The kinds of container of a development stack.
 */
public enum DevContainerType {
    XUML,
    ANGULAR
}
