// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had.
// The registry is used on Windows only; here every registry access throws a RegistryException.
package com.ice.jni.registry;

import java.util.Enumeration;

public class RegistryKey {

    private final String name;

    RegistryKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean wasCreated() {
        return false;
    }

    public RegistryKey openSubKey(String subkey) throws RegistryException {
        throw notAvailable();
    }

    public RegistryKey createSubKey(String subkey, String className, int access) throws RegistryException {
        throw notAvailable();
    }

    public void deleteSubKey(String subkey) throws RegistryException {
        throw notAvailable();
    }

    public void deleteValue(String valueName) throws RegistryException {
        throw notAvailable();
    }

    public RegistryValue getValue(String valueName) throws RegistryException {
        throw notAvailable();
    }

    public void setValue(RegistryValue value) throws RegistryException {
        throw notAvailable();
    }

    public Enumeration keyElements() throws RegistryException {
        throw notAvailable();
    }

    private static RegistryException notAvailable() {
        return new RegistryException("registry not available");
    }
}
