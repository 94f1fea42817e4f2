// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had.
// The registry is used on Windows only; here every registry access throws a RegistryException.
package com.ice.jni.registry;

public class NoSuchKeyException extends RegistryException {

    public NoSuchKeyException(String message) {
        super(message);
    }
}
