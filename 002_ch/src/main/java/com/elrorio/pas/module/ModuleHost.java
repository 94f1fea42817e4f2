package com.elrorio.pas.module;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts modules: collects the {@link Export} fields of all modules by field type, sets the
 * {@link Import} fields (private and inherited ones too) to the export assignable to their type,
 * then calls register on each module in the given order.
 */
public class ModuleHost {

    private final List<Module> modules;
    private final Map<Class<?>, Object> exports = new LinkedHashMap<>();

    /**
     * The modules are already constructed, so their field initialisers have created the exports.
     */
    public ModuleHost(List<Module> modules) {
        this.modules = new ArrayList<>(modules);
    }

    public List<Module> getModules() {
        return modules;
    }

    public void start() throws Exception {
        for (Module module : modules) {
            collectExports(module);
        }
        for (Module module : modules) {
            injectImports(module);
        }
        RegisterContext registerContext = new RegisterContext();
        for (Module module : modules) {
            module.register(registerContext);
        }
    }

    /**
     * The exported value of the given type, or null.
     */
    public <T> T getExport(Class<T> type) {
        return type.cast(findExport(type));
    }

    private void collectExports(Module module) throws IllegalAccessException {
        for (Field field : getFields(module.getClass())) {
            if (field.isAnnotationPresent(Export.class)) {
                field.setAccessible(true);
                // The first module exporting a type provides it.
                exports.putIfAbsent(field.getType(), field.get(module));
            }
        }
    }

    private void injectImports(Module module) throws IllegalAccessException {
        for (Field field : getFields(module.getClass())) {
            if (field.isAnnotationPresent(Import.class)) {
                field.setAccessible(true);
                field.set(module, findExport(field.getType()));
            }
        }
    }

    private Object findExport(Class<?> type) {
        Object export = exports.get(type);
        if (export == null) {
            export = exports.entrySet().stream()
                    .filter(entry -> type.isAssignableFrom(entry.getKey()))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElse(null);
        }
        return export;
    }

    /**
     * The instance fields of the class and of its superclasses.
     */
    private static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
