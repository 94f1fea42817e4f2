// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had.
// The registry is used on Windows only; here every registry access throws a RegistryException.
package com.ice.jni.registry;

public class RegStringValue extends RegistryValue {

    private final String data;

    public RegStringValue(RegistryKey key, String name, String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public byte[] getByteData() {
        return data.getBytes();
    }
}
