/*
 * Adapts one Source class to the SourceFactory contract by reflection. matchId delegates to a
 * Selector, by default one that invokes the class's static select. createSource tries the
 * two-argument constructor before the one-argument one. The priority is fixed per instance;
 * SourceManagerFactory reads it when sorting factories, highest first.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.handler.Selector;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Creates sources of one class, through its (File, SourceManager) or (File) constructor. Without a
 * selector the class's static select(String) decides which ids it serves.
 */
public class SimpleSourceFactory extends SourceFactory {

    private final Selector selector;
    private final Class<? extends Source> sourceClass;
    /**
     * Falls back to SourceManager.DEFAULT_PRIORITY when the factory is built with only a selector.
     */
    private final Double priority;

    public SimpleSourceFactory(Class<? extends Source> sourceClass, Double priority) {
        this(getSelector(sourceClass), sourceClass, priority);
    }

    public SimpleSourceFactory(Selector selector, Class<? extends Source> sourceClass) {
        this(selector, sourceClass, SourceManager.DEFAULT_PRIORITY);
    }

    public SimpleSourceFactory(Selector selector, Class<? extends Source> sourceClass, Double priority) {
        this.selector = selector;
        this.sourceClass = sourceClass;
        this.priority = priority;
    }

    /**
     * Calls the static select(String) of the class by reflection; false when it has none.
     */
    static Selector getSelector(Class<?> type) {
        // The method is looked up on each call. A class without a suitable select logs a warning
        // for every id and matches none.
        return id -> {
            try {
                Method select = type.getMethod("select", String.class);
                // getMethod finds only public methods, inherited ones included. An instance
                // method, or a method with another return type, is rejected instead of being
                // invoked with a null target.
                if (Modifier.isStatic(select.getModifiers()) && (Boolean.class.isAssignableFrom(select.getReturnType()) || select.getReturnType() == boolean.class)) {
                    // A Boolean select may return null, which passes through as the match result.
                    return (Boolean) select.invoke(null, id);
                }
                Logging.logger.warning("'select' method is not a static Boolean method on class " + type.getCanonicalName());
            }
            catch (ReflectiveOperationException e) {
                // Catches a missing method and also exceptions thrown inside select, which arrive
                // wrapped in InvocationTargetException.
                Logging.logger.warning("No 'select' method on class " + type.getCanonicalName() + ": " + e);
            }
            return false;
        };
    }

    @Override
    public Boolean matchId(String id) {
        return selector.select(id);
    }

    @Override
    public Source createSource(File file, SourceManager sourceManager) throws Exception {

        try {
            // The (File, SourceManager) form is preferred when both constructors exist. Only a
            // missing constructor falls back; an exception thrown by the constructor propagates to
            // the caller.
            Constructor<? extends Source> constructor = sourceClass.getConstructor(File.class, SourceManager.class);
            return constructor.newInstance(file, sourceManager);
        }
        catch (NoSuchMethodException e) {
            // If neither constructor exists, NoSuchMethodException propagates through the throws
            // Exception clause.
            return sourceClass.getConstructor(File.class).newInstance(file);
        }
    }

    @Override
    public Double getPriority() {
        return priority;
    }
}
