/*
 * Decides whether compile tracing is on and, when it is, builds a trace control that logs to a
 * per-compilation file in the work folder. The environment setting is read first, with the system
 * property ch.e2e.builder.development given as its default.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.utils.EnvUtils;

import java.nio.file.Path;

public class CompileControlFactory {

    private static final String COMPILE_CONTROL_TRACE_ENABLED = "compile-control_trace_enabled";

    public static boolean tracingEnabled() {
        return EnvUtils.get(COMPILE_CONTROL_TRACE_ENABLED,
                Boolean.getBoolean("ch.e2e.builder.development"));
    }

    public CompileControl buildTraceCompileControl(Path workFolder, int compilationNumber) {
        // Returns null when tracing is off, so callers must check the result before using it.
        if (!tracingEnabled()) {
            return null;
        }

        return new TraceCompileControl(workFolder.resolve(Files.compile + "." + compilationNumber + Extensions._log_txt));
    }
}
