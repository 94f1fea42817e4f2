/*
 * A source backed by a file on disk, exposed through getFile.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;

public interface FileSource extends Source {

    File getFile();
}
