package ch.e2e.builder.trace.testcase.response;

import java.io.File;

/**
 * Where the files of a trace are: the trace folder with the IO file and the state diagrams.
 */
public class TraceContainer {

    private final File traceFolder;

    public TraceContainer(File traceFolder) {
        this.traceFolder = traceFolder;
    }

    public File getTraceFolder() {
        return traceFolder;
    }

    public File getIOFile() {
        return new File(traceFolder, "io.zip");
    }
}
