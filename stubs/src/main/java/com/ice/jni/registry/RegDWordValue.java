// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had.
// The registry is used on Windows only; here every registry access throws a RegistryException.
package com.ice.jni.registry;

public class RegDWordValue extends RegistryValue {

    private int data;

    public RegDWordValue(RegistryKey key, String name) {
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
