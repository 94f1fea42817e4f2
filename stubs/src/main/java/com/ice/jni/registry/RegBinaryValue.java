// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had.
// The registry is used on Windows only; here every registry access throws a RegistryException.
package com.ice.jni.registry;

public class RegBinaryValue extends RegistryValue {

    private final byte[] data;

    public RegBinaryValue(RegistryKey key, String name, byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getByteData() {
        return data;
    }
}
