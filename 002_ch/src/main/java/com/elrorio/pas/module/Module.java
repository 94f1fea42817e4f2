package com.elrorio.pas.module;

/**
 * A part of the program that publishes objects to the other modules ({@link Export} fields),
 * receives theirs ({@link Import} fields) and then registers itself.
 */
public abstract class Module {

    public Module() {
    }

    /**
     * Called once, after the imports of every module have been set.
     */
    public abstract void register(RegisterContext registerContext) throws Exception;
}
