package ch.e2e.builder.compiler.build.tasks;

/**
 * Timing of one task run: the whole run and the up-to-date check.
 */
public class TaskInfo
{
    private final CacheInfo cacheInfo = new CacheInfo();
    private Long duration = 0L;

    /**
     * Milliseconds spent executing the task itself, without its dependencies.
     */
    public Long getDuration()
    {
        return duration;
    }

    void setDuration(Long duration)
    {
        this.duration = duration;
    }

    public CacheInfo getCacheInfo()
    {
        return cacheInfo;
    }
}
