/*
 * Writes timing reports for the tasks held by a source manager, and only when compile tracing is
 * enabled. The tasks are split into groups: all tasks, non-XSLT tasks, XSLT tasks, XMI-part tasks
 * as a whole and each XMI-part type on its own. For every group that is not empty, it writes a
 * tab-separated data file and a gnuplot script that plots each task's execution time by rank. The
 * compilation number goes into every file name, so each compilation run gets its own set of files
 * in the work folder.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActionScriptXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActivityXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ClassXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ExecutionXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.InterfaceXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.JavaScriptXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.MappingXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.PackageXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class DurationAnalyzer {

    /**
     * Work folder of the source manager; every data and plot file is placed directly under it.
     */
    private final File workFolder;
    /**
     * Task list taken from the source manager; the All Tasks group passes this same list on, so it
     * is sorted in place.
     */
    private final List<Task> tasks;

    /**
     * Does nothing unless tracing is on. Any exception thrown while writing is caught and dropped,
     * so the caller is not interrupted by a failed report.
     */
    public static void writeDurationLogs(SourceManager sourceManager, int compilationNumber) {
        if (CompileControlFactory.tracingEnabled()) {
            try {
                new DurationAnalyzer(sourceManager).writeDurationLogs(compilationNumber);
            } catch (Exception e) {
            }
        }
    }

    public DurationAnalyzer(SourceManager sourceManager) {
        this.workFolder = sourceManager.getWorkFolder();
        this.tasks = sourceManager.getTasks();
    }

    /**
     * For each group the data file name is prefix, dot, compilation number and the data extension;
     * for example, compilation 3 gives "allTasks.3" followed by that extension. Groups after the
     * first are filtered into new lists, so only the All Tasks call sorts the shared list.
     */
    public void writeDurationLogs(int compilationNumber) throws IOException {
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("allTasks" + "." + compilationNumber + Extensions._dat), tasks,
                "All Tasks");
        // Everything that is not an XSLTTask counts as a Java task, so XMI-part and other tasks
        // all fall into this group.
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("javaTasks" + "." + compilationNumber + Extensions._dat), tasks
            .stream()
            .filter(this::isJavaTask)
            .collect(Collectors.toList())
            , "Java Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("xsltTasks" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter(this::isXsltTask)
                        .collect(Collectors.toList()),
                "XSLT Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("xmiPartTasks" + "." + compilationNumber + Extensions._dat),
                tasks
                .stream()
                        .filter(this::isXmiPartTask)
                        .collect(Collectors.toList()),
                "XMI-Part Tasks");

        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("packageXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof PackageXmiPartTask)
                        .collect(Collectors.toList()),
                "Package-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("classXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof ClassXmiPartTask)
                        .collect(Collectors.toList()),
                "Class-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("interfaceXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof InterfaceXmiPartTask)
                        .collect(Collectors.toList()),
                "Interface-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("executionXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof ExecutionXmiPartTask)
                        .collect(Collectors.toList()),
                "Execution-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("mappingXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof MappingXmiPartTask)
                        .collect(Collectors.toList()),
                "Mapping-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("actionScriptXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof ActionScriptXmiPartTask)
                        .collect(Collectors.toList()),
                "Action-Script-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("javaScriptXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof JavaScriptXmiPartTask)
                        .collect(Collectors.toList()),
                "Java-Script-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("activityXmiPart" + "." + compilationNumber + Extensions._dat),
                tasks
                        .stream()
                        .filter((task) -> task instanceof ActivityXmiPartTask).collect(Collectors.toList()),
                "Activity-XMI-Part Tasks");
    }

    /**
     * An empty group writes nothing. This also keeps the cache ratio in the plot file from being
     * computed as a division by zero.
     */
    private void writeTaskGroupDurationsLogs(Path dataFile, List<Task> taskGroup, String taskGroupTitle) throws IOException {
        if (taskGroup.size() > 0) {
            writeDataFile(dataFile, taskGroup);
            writePlotFile(dataFile, taskGroup, taskGroupTitle);
        }
    }

    private void writeDataFile(Path dataFile, List<Task> taskGroup) throws IOException {
        // Creates the work folder if needed. Files.write with default options then creates or
        // truncates the file, so data from an earlier run with the same compilation number is
        // replaced.
        Files.createDirectories(dataFile.getParent());
        if (Files.notExists(dataFile)) {
            Files.createFile(dataFile);
        }

        Files.write(dataFile, printDataTable(taskGroup).toString().getBytes(StandardCharsets.UTF_8));
    }

    private StringBuilder printDataTable(List<Task> taskGroup) {
        // Sorts the group in place by execution duration, ascending, so row 1 is the fastest task
        // and the plotted curve rises from left to right.
        taskGroup.sort((el1, el2) -> (int) (el1.getTaskInfo().getDuration() - el2.getTaskInfo().getDuration()));

        StringBuilder dataTable = new StringBuilder();

        // Row numbers start at 1 and become the x values of the plot. The columns are: row number,
        // cache duration, cache up-to-date flag, execution duration, task class simple name, and
        // the id for a CacheAbleTask or an empty string otherwise.
        for (int i = 1; i <= taskGroup.size(); i++) {
            Task currentTask = taskGroup.get(i - 1);
            dataTable.append(i).append("\t")
                    .append(currentTask.getTaskInfo().getCacheInfo().getDuration()).append("\t")
                    .append(currentTask.getTaskInfo().getCacheInfo().getUpToDate()).append("\t")
                    .append(currentTask.getTaskInfo().getDuration()).append("\t")
                    .append(currentTask.getClass().getSimpleName()).append("\t")
                    .append(currentTask instanceof CacheAbleTask ? ((CacheAbleTask) currentTask).getId() : "")
                    .append("\t\n")
            ;
        }

        return dataTable;
    }

    private void writePlotFile(Path dataFile, List<Task> taskGroup, String taskGroupTitle) throws IOException {
        // The plot script sits beside the data file, with the same name except that the data
        // extension is swapped for the plot extension.
        Path plotFile = dataFile.getParent().resolve(dataFile.getFileName().toString().replace(Extensions._dat, Extensions._plot));
        // Only a bare file name is written into the script, so the image and the data file are
        // both looked up relative to the directory gnuplot runs in.
        String outFileName = dataFile.getFileName().toString().replace(Extensions._dat, Extensions._png);

        Files.createDirectories(plotFile.getParent());
        if (Files.notExists(plotFile)) {
            Files.createFile(plotFile);
        }

        // Both totals are summed over the whole group, starting from zero.
        Long cacheTotal = taskGroup.stream().map(task -> task.getTaskInfo().getCacheInfo().getDuration()).reduce(Long.valueOf(0), Long::sum);
        Long taskTotal = taskGroup.stream().map(task -> task.getTaskInfo().getDuration()).reduce(Long.valueOf(0), Long::sum);
        // The cache ratio is the share of up-to-date tasks: with 3 of 4 tasks up to date it is
        // 0.75, shown in the title as "75.00 %".
        double cacheRatio = ((double) taskGroup.stream().filter(task -> task.getTaskInfo().getCacheInfo().getUpToDate()).count()) / taskGroup.size();

        int dataPointType = 7;
        String dataPointsColor = "'black'";

        // The script renders a PNG whose title holds the group name, both totals and the ratio. It
        // plots column 1 (the rank) against column 4 (execution duration in ms).
        StringBuilder plotFileContent = new StringBuilder()
                .append("set terminal png\n")
                .append("set output \'" + outFileName + "\'\n")
                .append("set title \'" + taskGroupTitle + "; Total: " + cacheTotal + " (caching) ms + " + taskTotal + " (executing) ms; CR: " + String.format("%.2f", cacheRatio * 100) + " %\'\n")
                .append("set xlabel '#'\n")
                .append("set ylabel 'Time [ms]'\n")
                .append("plot '" + dataFile.getFileName() + "' using 1:4 title '' with points pt " + dataPointType + " lt rgb " + dataPointsColor + "\n")
        ;

        Files.write(plotFile, plotFileContent.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean isXsltTask(Task task) {
        return task instanceof XSLTTask;
    }

    private boolean isJavaTask(Task task) {
        return !isXsltTask(task);
    }

    /**
     * Covers the same eight XMI-part types that each get their own group in writeDurationLogs.
     */
    private boolean isXmiPartTask(Task task) {
        return task instanceof PackageXmiPartTask ||
                task instanceof ClassXmiPartTask ||
                task instanceof InterfaceXmiPartTask ||
                task instanceof ExecutionXmiPartTask ||
                task instanceof MappingXmiPartTask ||
                task instanceof ActionScriptXmiPartTask ||
                task instanceof JavaScriptXmiPartTask ||
                task instanceof ActivityXmiPartTask;
    }

    private boolean isRestTask(Task task) {
        return task instanceof RestTask;
    }
}
