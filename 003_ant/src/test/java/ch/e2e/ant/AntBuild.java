package ch.e2e.ant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs a build file, written into a folder, in a real Ant project with the task and type
 * definitions of this library loaded as a build file loads them.
 */
public class AntBuild
{
    /**
     * Writes the targets into build.xml of the folder and runs the given target.
     *
     * @param dir the folder, also the base directory of the project.
     * @param targets the content of the project element.
     * @param target the target to run.
     * @return the project after the run.
     */
    public static Project run(File dir, String targets, String target) throws IOException
    {
        File buildFile = new File(dir, "build.xml");
        Files.write(buildFile.toPath(), ("<project basedir=\".\" default=\"" + target + "\">\n"
            + "<taskdef resource=\"ch/e2e/ant/properties/taskdefs.properties\"/>\n"
            + "<typedef resource=\"ch/e2e/ant/properties/typedefs.properties\"/>\n"
            + targets + "\n</project>\n").getBytes(StandardCharsets.UTF_8));
        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(System.out);
        logger.setErrorPrintStream(System.err);
        logger.setMessageOutputLevel(Project.MSG_WARN);
        project.addBuildListener(logger);
        project.init();
        // the test runner's own basedir system property would win over the build file's
        project.setBasedir(dir.getAbsolutePath());
        project.setUserProperty("ant.file", buildFile.getAbsolutePath());
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget(target);
        return project;
    }
}
