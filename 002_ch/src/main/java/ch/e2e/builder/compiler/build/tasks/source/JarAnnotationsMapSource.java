/*
 * A source whose content is a JarAnnotationsMap, the annotated classes of a jar.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.JarAnnotationsMap;

public interface JarAnnotationsMapSource extends Source {

    JarAnnotationsMap getJarAnnotationsMap();
}
