// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had: a small replacement that
// keeps keys and values in java.util.prefs (user root, node com/ice/jni/registry), with only the members the installer calls.
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException {

    public NoSuchValueException(String message) {
        super(message);
    }
}
