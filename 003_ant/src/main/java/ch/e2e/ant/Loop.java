package ch.e2e.ant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Repeat a block of code for a set of white-space separated
 * words or a file.  Each word or line can then be referred
 * to using a property, named for example by 'next'.
 *
 */
public class Loop extends Task implements TaskContainer {
    /**
     * Nested tasks in the order they were added; all of them run once per word or line.
     */
    private ArrayList<Task> insertedTasks;
    private String ifString;
    private String unless;
    private String next;
    private String delim;
    private String str;
    private File file;
    private boolean failOnError;

    /**
     * Constructor
     */
    public Loop() {
        insertedTasks = new ArrayList<Task>();
        // Default name of the property that receives the current word or line.
        next = "next";
        // Each character is a separate delimiter, and runs of delimiters count as one, so "a, b"
        // yields "a" and "b".
        delim = " ,";
        failOnError = true;
    }

    /**
     * Execute the task.
     * @throws BuildException if an error occurs.
     */
  public void execute() throws BuildException {
    // Both conditions must hold; with neither attribute set the loop always runs.
    if (testIfCondition(ifString, getProject()) &&
        testUnlessCondition(unless, getProject())) {

        // str is tested first, so if both attributes ended up set, str is used and file is
        // ignored.
        if (str != null) {
            doTokenizerLoop();
        }
        else if (file != null) {
            doFileLoop();
        }
        else {
            // With failOnError false, a loop lacking both attributes does nothing and reports
            // nothing.
            if(failOnError) {
                throw new BuildException("The attribute 'str' or 'file' must " +
                  "be defined for the loop element.");
            }
        }
    }
  }

    /**
     * Set whether or not to fail on error.
     *
     * @param failOnError -
     * set whether or not to fail on error. The default value is true.
     */
    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    /**
     * Execute the tasks once for each line of the file, if it exists.
     */
    private void doFileLoop() {
        // A missing file runs no iteration and raises no error.
        if (file.exists()) {
            // local variables
            String[] lines = null;

            // read the file
            lines = readLines();

            // loop over the lines
            for (int i=0; i<lines.length; i++) {
                executeTasks(lines[i]);
            }
        }
    }

    /**
     * Read the file.
     * @return returns the lines of the file
     */
      private String[] readLines() {
          // local variables
          BufferedReader in = null;
          ArrayList lineList = new ArrayList();
          String line = null;
          String[] lines = null;

          // read the file
          try {
              in = new BufferedReader(new FileReader(file));
              line = in.readLine();
              while(line != null) {
                  // add the line to the line list
                  lineList.add(line);

                  // advance to the next line
                  line = in.readLine();
              }
          }
          catch (IOException ex) {
              // throw exception
              if(failOnError) {
                  // With failOnError false, the lines read before the failure are still looped
                  // over.
                  throw new BuildException(ex);
              }
          }
          finally {
              try {
                  in.close();
              }
              catch (Exception exc) {
                  // do nothing
              }
          }

          // get lines
          lines = new String[lineList.size()];
          lineList.toArray(lines);

          return lines;
      }

    /**
     * Execute the tasks once for each token of the str attribute.
     */
  private void doTokenizerLoop() {
      // local variables
    StringTokenizer tokenizer = new StringTokenizer(str, delim);
    // StringTokenizer never yields empty tokens, so an empty or delimiter-only str runs no
    // iteration.
    String nextToken = null;

    // loop over all tokens
    while (tokenizer.hasMoreTokens()) {
        // get the next token
        nextToken = tokenizer.nextToken();

        // execute tasks
        executeTasks(nextToken);
    }
  }

    /**
     * Execute the tasks within the loop and update the property
     * for the loop to the given value.
     *
     * @param value - set the property for the loop to this value
     */
    private void executeTasks(String value) {
        // local variables
        Task nextTask = null;
        // The property is written before reconfigure(), so nested attributes that refer to it
        // expand to the current value on every pass.
        int length = 0;

        // set the property
        getProject().setProperty(next, value);

        // reconfigure everything because the changes of the property
        // value may change the setting of the attributes
        reconfigure();

        // execute insertedTasks
        length = insertedTasks.size();
        // Each task runs through perform() rather than execute(), so Ant's task start and finish
        // events fire on every pass.
        for (int i=0; i<length; i++) {
            // get the next task
            nextTask = insertedTasks.get(i);

            // execute the task
            nextTask.perform();
        }
    }

    /**
     * Set the file to the type File attribute file.
     * @param file File attribute from ANT Build file
     */
    public void setFile(File file) {
        // str and file exclude each other; the check uses failOnError as it is set at this moment.
        if(str != null && failOnError) {
            throw new BuildException("Only the attribute 'str' or 'file' is allowed " +
                "for the loop element.");
        }
        this.file = file;
    }

    /**
     * Add a Task
     * @param task the task to be added to this target.
     */
    public void addTask(Task task) {
        insertedTasks.add(task);
    }

    /**
     * Set the str to the attribute value. Value is a String which
     * must be splitted and handled.
     *
     * @param str - set the field text to this value
     */
    public void setStr(String str) {
        // Same exclusion as in setFile, seen from the other side.
        if((file != null) && failOnError) {
            throw new BuildException("Only the attribute 'str' or 'file' is allowed " +
                "for the loop element.");
        }

        this.str = str;
    }

    /**
     * Set the delim to the attribute value.
     *
     * @param delim - set the field text to this value
     */
    public void setDelim(String delim) {
        this.delim = delim;
    }

    /**
     * Set the next to the attribute value.
     *
     * @param next - set the field text to this value
     */
    public void setNext(String next) {
        this.next = next;
    }

    /**
     * Set the if attribute.
     *
     * @param ifString - the if attribute
     */
    public void setIf(String ifString) {
        this.ifString = ifString;
    }

    /**
     * Set the unless attribute.
     *
     * @param unless - the unless attribute
     */
    public void setUnless(String unless) {
        this.unless = unless;
    }

    /**
     * Ensure we can configure ourselves.
     * @throws BuildException if something goes wrong with the build
     */
    public void maybeConfigure() throws BuildException {
        // Only this element's own attributes are configured here (children flag false); nested
        // tasks are configured per pass through reconfigure().
        if (isInvalid()) {
            super.maybeConfigure();
        } else {
            getRuntimeConfigurableWrapper().maybeConfigure(getProject(),
                false);
        }
    }

    /**
     * Determine if the if condition is true.
     *
     * @param ifString the name of the property to test
     *                 for the if condition. Can be null.
     * @param project The current project instance. Must not be null.
     * @return true if the if condition is ok.
     */
    private static boolean testIfCondition(String ifString, Project project) {
        // local variables
        boolean result = true;

        // check condition
        if (ifString != null) {
            // The condition name may itself contain ${...} references, which are expanded before
            // the lookup.
            ifString = project.replaceProperties(ifString);
            // Only whether the property exists counts; a value such as "false" still passes.
            result = project.getProperty(ifString) != null;
        }

        return result;
    }

    /**
     * Determine if the unless condition is true.
     *
     * @param unless - the name of the property
     * to test for the unless condition. Can be null.
     *
     * @param project - the current project instance. Must not be null.
     *
     * @return true if the unless condition is ok.
     */
    private static boolean testUnlessCondition(String unless, Project project) {
        // local variables
        boolean result = true;

        // check condition
        if (unless != null) {
            unless = project.replaceProperties(unless);
            // The unless condition passes only when the property does not exist.
            result = (project.getProperty(unless) == null);
        }

        return result;
    }
}
