// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had.
// The registry is used on Windows only; here every registry access throws a RegistryException.
package com.ice.jni.registry;

public class Registry {

    public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT");
    public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
    public static final RegistryKey HKEY_USERS = new RegistryKey("HKEY_USERS");
    public static final RegistryKey HKEY_CURRENT_CONFIG = new RegistryKey("HKEY_CURRENT_CONFIG");
}
