package ch.e2e.builder.compiler.build.tasks.handler;

/**
 * Decides whether a factory serves an id.
 */
@FunctionalInterface
public interface Selector
{
    Boolean select(String id);
}
