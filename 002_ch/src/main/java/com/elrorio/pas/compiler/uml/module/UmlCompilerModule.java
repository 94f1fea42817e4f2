package com.elrorio.pas.compiler.uml.module;

import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.uml.module.tasks.UmlLibraryRepositoryTask;
import com.elrorio.pas.compiler.uml.module.tasks.UmlRepositoryTask;
import com.elrorio.pas.compiler.uml.module.tasks.UmlXmiToTabTask;
import com.elrorio.pas.module.RegisterContext;

/**
 * Registers the tasks running the UML model compiler.
 */
public class UmlCompilerModule extends CompilerModule {

    @Override
    public void register(RegisterContext registerContext) throws Exception {
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(UmlXmiToTabTask.class, 2.0));
        // ".lrep.uml.compile" also ends with ".rep.uml.compile", so the library task must come
        // first. UmlRepositoryTask also serves ".dev.rep.uml.compile".
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(UmlLibraryRepositoryTask.class, 2.0));
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(UmlRepositoryTask.class, 2.0));
    }
}
