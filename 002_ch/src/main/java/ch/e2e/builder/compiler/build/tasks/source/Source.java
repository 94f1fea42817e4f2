package ch.e2e.builder.compiler.build.tasks.source;

/**
 * Anything an id resolves to: a project file, a class-path resource or a task.
 */
public interface Source {

    /**
     * A digest of the content; a source whose content changes gets another hash.
     */
    String getHash();
}
