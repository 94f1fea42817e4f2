// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had: a small replacement that
// keeps keys and values in java.util.prefs (user root, node com/ice/jni/registry), with only the members the installer calls.
package com.ice.jni.registry;

public class RegDWordValue extends RegistryValue {

    private int data;

    public RegDWordValue(RegistryKey key, String name) {
        super(name);
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public byte[] getByteData() {
        return new byte[] {(byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24)};
    }
}
