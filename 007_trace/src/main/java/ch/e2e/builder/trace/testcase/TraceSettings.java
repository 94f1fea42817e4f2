/*
 * Holds the trace options of one testcase as plain fields and moves them to and from a Properties
 * object under the trace.* keys. load and store must use the same keys for the settings to
 * round-trip. The inspection ids keep insertion order without duplicates, and isInspected combines
 * them with the useInspectionList switch to decide for each activity.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * What the service traces while it runs the testcase. Stored in the testcase's properties under
 * "trace.*".
 */
public class TraceSettings {

    public enum TraceLevel {
        Full, Moderate
    }

    private boolean enabled;
    /**
     * Defaults to Full, both here and in load when trace.level is missing.
     */
    private TraceLevel traceLevel = TraceLevel.Full;
    private boolean useInspectionList;
    /**
     * Insertion-ordered and free of duplicates. The ids are stored comma-joined, so an id that
     * holds a comma comes back as two ids after load.
     */
    private final Set<String> inspectionIds = new LinkedHashSet<>();
    private boolean ignoreAllNotInspected;
    private int maxSize = 10;
    private UmlTree inspectedTree;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TraceLevel getTraceLevel() {
        return traceLevel;
    }

    public void setTraceLevel(TraceLevel traceLevel) {
        this.traceLevel = traceLevel;
    }

    public boolean isUseInspectionList() {
        return useInspectionList;
    }

    public void setUseInspectionList(boolean useInspectionList) {
        this.useInspectionList = useInspectionList;
    }

    public Collection<String> getInspectionIds() {
        // Returns a copy, so changing the result does not change the settings.
        return new ArrayList<>(inspectionIds);
    }

    /**
     * @return true if the ids differ from the stored ones.
     */
    public boolean setInspectedIds(Collection<String> ids) {
        Set<String> newIds = new LinkedHashSet<>(ids);
        // Set equality ignores order, so passing the same ids in a new order returns false and
        // keeps the old order.
        if (newIds.equals(inspectionIds)) {
            return false;
        }
        inspectionIds.clear();
        inspectionIds.addAll(newIds);
        return true;
    }

    /**
     * Binds the settings to the UML tree of the last run (null to release it).
     */
    public void checkInspection(UmlTree umlTree) {
        inspectedTree = umlTree;
    }

    public UmlTree getInspectedTree() {
        return inspectedTree;
    }

    /**
     * True if the values of the activity are traced: always without an inspection list.
     */
    public boolean isInspected(String activityId) {
        // With the list switched on and no ids, no activity counts as inspected.
        return !useInspectionList || inspectionIds.contains(activityId);
    }

    public boolean isIgnoreAllNotInspected() {
        return ignoreAllNotInspected;
    }

    public void setIgnoreAllNotInspected(boolean ignoreAllNotInspected) {
        this.ignoreAllNotInspected = ignoreAllNotInspected;
    }

    /**
     * Maximum size of the trace in MB.
     */
    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    void load(Properties properties) {
        // A missing flag parses as false. An unknown trace.level name throws
        // IllegalArgumentException, and a trace.max.size that is not a number throws
        // NumberFormatException.
        enabled = Boolean.parseBoolean(properties.getProperty("trace.enabled"));
        traceLevel = TraceLevel.valueOf(properties.getProperty("trace.level", TraceLevel.Full.name()));
        useInspectionList = Boolean.parseBoolean(properties.getProperty("trace.inspection.use"));
        inspectionIds.clear();
        // An empty or missing id list splits into one empty string, which is skipped, so the set
        // ends up empty; ",a,,b" gives a and b.
        for (String id : properties.getProperty("trace.inspection.ids", "").split(",")) {
            if (!id.isEmpty()) {
                inspectionIds.add(id);
            }
        }
        ignoreAllNotInspected = Boolean.parseBoolean(properties.getProperty("trace.ignore.all"));
        maxSize = Integer.parseInt(properties.getProperty("trace.max.size", "10"));
    }

    void store(Properties properties) {
        properties.setProperty("trace.enabled", String.valueOf(enabled));
        properties.setProperty("trace.level", traceLevel.name());
        properties.setProperty("trace.inspection.use", String.valueOf(useInspectionList));
        properties.setProperty("trace.inspection.ids", String.join(",", inspectionIds));
        properties.setProperty("trace.ignore.all", String.valueOf(ignoreAllNotInspected));
        properties.setProperty("trace.max.size", String.valueOf(maxSize));
    }
}
