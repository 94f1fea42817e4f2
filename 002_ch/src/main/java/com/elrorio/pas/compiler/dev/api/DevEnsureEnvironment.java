/*
 * Holds only the task id constant "dev.ensure.environment"; the class is abstract and has no other
 * members.
 */
package com.elrorio.pas.compiler.dev.api;

public abstract class DevEnsureEnvironment {

    public static final String TASK_ID = "dev.ensure.environment";

}
