package com.elrorio.pas.compiler.core;

import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;

import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.Module;

/**
 * A module that registers factories into the build engine.
 */
public abstract class CompilerModule extends Module {

    @Import
    protected SourceManagerFactory sourceManagerFactory;
}
