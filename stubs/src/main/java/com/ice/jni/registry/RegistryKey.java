// Stand-in for the Windows registry library (com.ice.jni.registry), which cannot be had: a small replacement that
// keeps keys and values in java.util.prefs (user root, node com/ice/jni/registry), with only the members the installer calls.
package com.ice.jni.registry;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A key is a preferences node (subkey paths "A\\B" become "A/B"); a value is stored as its type letter
 * (S string, D dword, M multi-string, B binary) and its data.
 */
public class RegistryKey {

    private final Preferences node;
    private final boolean created;

    RegistryKey(Preferences node, boolean created) {
        this.node = node;
        this.created = created;
    }

    public String getName() {
        return node.name();
    }

    public boolean wasCreated() {
        return created;
    }

    public RegistryKey openSubKey(String subkey) throws RegistryException {
        if (!exists(subkey)) {
            throw new NoSuchKeyException(subkey);
        }
        return new RegistryKey(node.node(path(subkey)), false);
    }

    public RegistryKey createSubKey(String subkey, String className, int access) throws RegistryException {
        boolean existed = exists(subkey);
        // className and access are ignored in this stub, which opens every key with full access;
        // the real library passes them on to Windows when it creates the key.
        RegistryKey key = new RegistryKey(node.node(path(subkey)), !existed);
        flush();
        return key;
    }

    public void deleteSubKey(String subkey) throws RegistryException {
        try {
            // Here removeNode drops the subkey together with all of its own subkeys, unlike the
            // Windows registry, where deleting a key that still has subkeys fails.
            openSubKey(subkey).node.removeNode();
        } catch (BackingStoreException e) {
            throw new RegistryException(e.getMessage());
        }
        flush();
    }

    public void deleteValue(String valueName) throws RegistryException {
        getValue(valueName);
        node.remove(valueName);
        flush();
    }

    public RegistryValue getValue(String valueName) throws RegistryException {
        String stored = node.get(valueName, null);
        if (stored == null) {
            throw new NoSuchValueException(valueName);
        }
        String data = stored.substring(1);
        switch (stored.charAt(0)) {
            case 'D':
                RegDWordValue dword = new RegDWordValue(this, valueName);
                dword.setData(Integer.parseInt(data));
                return dword;
            case 'M':
                String[] lines = data.isEmpty() ? new String[0] : data.substring(1).split(",", -1);
                for (int i = 0; i < lines.length; i++) {
                    lines[i] = new String(Base64.getDecoder().decode(lines[i]));
                }
                return new RegMultiStringValue(this, valueName, lines);
            case 'B':
                return new RegBinaryValue(this, valueName, Base64.getDecoder().decode(data));
            default:
                return new RegStringValue(this, valueName, data);
        }
    }

    public void setValue(RegistryValue value) throws RegistryException {
        String data;
        if (value instanceof RegDWordValue) {
            data = "D" + ((RegDWordValue) value).getData();
        } else if (value instanceof RegMultiStringValue) {
            StringBuilder lines = new StringBuilder("M");
            for (String line : ((RegMultiStringValue) value).getData()) {
                lines.append(',').append(Base64.getEncoder().encodeToString(line.getBytes()));
            }
            data = lines.toString();
        } else if (value instanceof RegBinaryValue) {
            data = "B" + Base64.getEncoder().encodeToString(value.getByteData());
        } else {
            data = "S" + ((RegStringValue) value).getData();
        }
        node.put(value.name, data);
        flush();
    }

    /** The stand-in holds no handle: closing a key writes its changes. */
    public void closeKey() throws RegistryException {
        flush();
    }

    public Enumeration keyElements() throws RegistryException {
        try {
            return Collections.enumeration(Arrays.asList(node.childrenNames()));
        } catch (BackingStoreException e) {
            throw new RegistryException(e.getMessage());
        }
    }

    private boolean exists(String subkey) throws RegistryException {
        try {
            return node.nodeExists(path(subkey));
        } catch (BackingStoreException e) {
            throw new RegistryException(e.getMessage());
        }
    }

    private static String path(String subkey) {
        return subkey.replace('\\', '/').replaceAll("^/+|/+$", "");
    }

    private void flush() throws RegistryException {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            throw new RegistryException(e.getMessage());
        }
    }
}
