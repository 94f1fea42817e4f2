/*
 * A source that supplies its content as an IDLImportSource.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;

public interface IDLSource extends Source {

    IDLImportSource getIDLImportSource();
}
