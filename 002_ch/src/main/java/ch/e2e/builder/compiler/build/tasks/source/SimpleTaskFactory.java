package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.handler.Selector;
import ch.e2e.builder.compiler.build.tasks.handler.TaskCreator;

import java.lang.reflect.Constructor;

/**
 * Creates tasks of one class through its (SourceManager, String) constructor. Without a selector
 * the class's static select(String) decides which ids it serves.
 */
public class SimpleTaskFactory extends TaskFactory {

    private final Selector selector;
    private final Class<? extends CacheAbleTask> taskClass;

    public SimpleTaskFactory(Class<? extends CacheAbleTask> taskClass, Double priority) {
        this(SimpleSourceFactory.getSelector(taskClass), taskClass, priority);
    }

    public SimpleTaskFactory(Selector selector, Class<? extends CacheAbleTask> taskClass, Double priority) {
        super(priority);
        this.selector = selector;
        this.taskClass = taskClass;
    }

    @Override
    public Boolean matchId(String id) {
        return selector.select(id);
    }

    @Override
    public CacheAbleTask createTask(String id, SourceManager sourceManager) {
        return getCreator(taskClass).create(sourceManager, id);
    }

    /**
     * A creator calling the (SourceManager, String) constructor; it gives null when the class has
     * none or the constructor fails.
     */
    protected TaskCreator getCreator(Class<? extends CacheAbleTask> taskClass) {
        return (sourceManager, id) -> {
            try {
                Constructor<? extends CacheAbleTask> constructor = getConstructor(taskClass, SourceManager.class, String.class);
                return constructor == null ? null : constructor.newInstance(sourceManager, id);
            }
            catch (ReflectiveOperationException e) {
                Logging.logger.throwing(getClass().getName(), "createTask", e);
            }
            return null;
        };
    }

    /**
     * The public constructor with the given parameter types, or null if there is none.
     */
    protected static <T> Constructor<T> getConstructor(Class<T> type, Class<?>... parameterTypes) {
        try {
            return type.getConstructor(parameterTypes);
        }
        catch (NoSuchMethodException e) {
            return null;
        }
    }
}
