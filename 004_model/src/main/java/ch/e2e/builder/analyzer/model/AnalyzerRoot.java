/*
 * Callback contract through which an analyzer root is told that a project was opened.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.base.project.E2EBuilderProject;

public interface AnalyzerRoot {
    void projectOpened(E2EBuilderProject project);
}
