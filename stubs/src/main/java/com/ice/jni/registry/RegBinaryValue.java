// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had: a small replacement that
// keeps keys and values in java.util.prefs (user root, node com/ice/jni/registry), with only the members the installer calls.
package com.ice.jni.registry;

public class RegBinaryValue extends RegistryValue {

    private final byte[] data;

    public RegBinaryValue(RegistryKey key, String name, byte[] data) {
        super(name);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getByteData() {
        return data;
    }
}
