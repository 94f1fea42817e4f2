package com.elrorio.pas.compiler.cli;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.control.CompileControlFactory;
import ch.e2e.builder.compiler.build.tasks.control.DurationAnalyzer;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;

import com.elrorio.pas.module.Module;
import com.elrorio.pas.module.ModuleHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds task ids of a project folder from the command line:
 * <pre>CompilerMain &lt;projectFolder&gt; &lt;taskId&gt;...</pre>
 * e.g. compile, service.build, library.build.xlib, project.zip. Prints the errors and warnings of
 * every task id; the exit code is 1 when one has errors, 2 when no task builds an id.
 */
public final class CompilerMain {

    /**
     * The compiler modules in registration order, which is also the order of factories with equal
     * priority. A module missing from the class path is reported and left out. The dev-stack module
     * comes before the xUML module: its dev.xuml.ports.xml task (2.0) would otherwise be taken by
     * the xUML module's Json2XmlTask factory (2.0) that accepts every .xml id.
     */
    private static final String[] MODULES = {
            "com.elrorio.pas.compiler.base.CompilerBaseModule",
            "com.elrorio.pas.compiler.dev.module.DevStackModule",
            "com.elrorio.pas.compiler.xuml.module.XumlCompilerModule",
            "com.elrorio.pas.compiler.uml.module.UmlCompilerModule",
            "com.elrorio.pas.compiler.angular.base.AngularCompilerBaseModule",
            "com.elrorio.pas.compiler.angular.v13.AngularCompiler13Module",
            "com.elrorio.pas.compiler.angular.v19.AngularCompiler19Module",
            "com.elrorio.pas.compiler.bundle.BundleCompilerModule",
            "com.elrorio.pas.compiler.aiAgent.AiAgentCompilerModule"
    };

    private CompilerMain() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: CompilerMain <projectFolder> <taskId>...");
            System.exit(2);
        }
        System.exit(run(new File(args[0]), args));
    }

    /**
     * Builds the task ids args[1..] of the project folder and returns the exit code.
     */
    public static int run(File projectFolder, String[] args) throws Exception {
        ModuleHost host = new ModuleHost(createModules());
        host.start();

        SourceManager sourceManager = host.getExport(SourceManagerFactory.class).createSourceManager(projectFolder);
        sourceManager.addCompileControl(new CompileControlFactory().buildTraceCompileControl(sourceManager.getWorkFolder().toPath(), 1));

        int rc = 0;
        for (int i = 1; i < args.length; i++) {
            Source source = sourceManager.getSource(args[i]);
            if (!(source instanceof CacheAbleTask)) {
                System.err.println("ERROR no task for id '" + args[i] + "'");
                rc = Math.max(rc, 2);
                continue;
            }
            AbstractErrorHandler errors = ((CacheAbleTask) source).execute();
            print("FATAL", errors.getFatalErrors());
            print("ERROR", errors.getErrors());
            print("WARNING", errors.getWarnings());
            if (errors.hasErrors()) {
                rc = Math.max(rc, 1);
            }
            System.out.println((errors.hasErrors() ? "FAILED " : "OK ") + args[i]);
        }

        DurationAnalyzer.writeDurationLogs(sourceManager, 1);
        return rc;
    }

    private static List<Module> createModules() throws ReflectiveOperationException {
        List<Module> modules = new ArrayList<>();
        for (String name : MODULES) {
            try {
                modules.add(Class.forName(name).asSubclass(Module.class).getConstructor().newInstance());
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                System.err.println("WARNING module " + name + " is not available: " + e.getMessage());
            }
        }
        return modules;
    }

    private static void print(String kind, List<AbstractLocatedError> errors) {
        for (AbstractLocatedError error : errors) {
            System.err.println(kind + " " + error);
        }
    }
}
