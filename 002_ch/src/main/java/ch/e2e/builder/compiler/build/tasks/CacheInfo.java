package ch.e2e.builder.compiler.build.tasks;

/**
 * Result and duration of the up-to-date check of a task.
 */
public class CacheInfo
{
    private Long duration = 0L;
    private Boolean upToDate = Boolean.FALSE;

    public Long getDuration()
    {
        return duration;
    }

    void setDuration(Long duration)
    {
        this.duration = duration;
    }

    public Boolean getUpToDate()
    {
        return upToDate;
    }

    void setUpToDate(Boolean upToDate)
    {
        this.upToDate = upToDate;
    }
}
