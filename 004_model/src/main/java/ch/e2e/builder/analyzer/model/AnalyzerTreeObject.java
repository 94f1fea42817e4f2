/*
 * Empty marker interface that declares no methods, so implementing it adds no behavior.
 */
package ch.e2e.builder.analyzer.model;

public interface AnalyzerTreeObject {
}
