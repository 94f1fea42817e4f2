package ch.e2e.builder.compiler.build.tasks.source;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamSource extends Source {

    /**
     * A new stream on every call; the caller closes it.
     */
    InputStream getInputStream() throws IOException;
}
