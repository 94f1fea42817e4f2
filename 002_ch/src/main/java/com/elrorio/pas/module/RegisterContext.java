package com.elrorio.pas.module;

/**
 * Passed to {@link Module#register(RegisterContext)}.
 */
public class RegisterContext {
}
