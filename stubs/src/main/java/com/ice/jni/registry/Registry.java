// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had: a small replacement that
// keeps keys and values in java.util.prefs (user root, node com/ice/jni/registry), with only the members the installer calls.
package com.ice.jni.registry;

import java.util.prefs.Preferences;

public class Registry {

    private static final Preferences ROOT = Preferences.userRoot().node("com/ice/jni/registry");

    public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey(ROOT.node("HKEY_CLASSES_ROOT"), false);
    public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(ROOT.node("HKEY_CURRENT_USER"), false);
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(ROOT.node("HKEY_LOCAL_MACHINE"), false);
    public static final RegistryKey HKEY_USERS = new RegistryKey(ROOT.node("HKEY_USERS"), false);
    public static final RegistryKey HKEY_CURRENT_CONFIG = new RegistryKey(ROOT.node("HKEY_CURRENT_CONFIG"), false);
}
