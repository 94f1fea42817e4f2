/*
 * Runs its nested tasks once per item, taking the items either from tokens of the str attribute or
 * from the lines of a file. Before each round the item is stored in the property named by next
 * (default "next"). The task is then reconfigured and each nested task is performed in the order
 * it was added. The if and unless attributes gate the whole loop, and failOnError decides whether
 * missing attributes, conflicting attributes and read errors throw or are passed over.
 */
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
 * A not complete implementation of the for loop.
 */
public class Loop extends Task implements TaskContainer
{
  private ArrayList insertedTasks = new ArrayList();
  private String ifString;
  private String unless;
  private String next = "next";
  private String delim = " ,";
  private String str;
  private File file;
  private boolean failOnError = true;

  public void execute() throws BuildException
  {
    if (testIfCondition(ifString, getProject())
        && testUnlessCondition(unless, getProject()))
    {
      // str wins when both are set; with neither set and failOnError false the loop does nothing.
      if (str != null)
      {
        doTokenizerLoop();
      }
      else if (file != null)
      {
        doFileLoop();
      }
      else if (failOnError)
      {
        throw new BuildException("The attribute 'str' or 'file' must be defined for the loop element.");
      }
    }
  }

  public void setFailOnError(boolean failOnError)
  {
    this.failOnError = failOnError;
  }

  private void doFileLoop()
  {
    // A missing file yields no rounds and no error, whatever failOnError holds.
    if (file.exists())
    {
      String[] lines = readLines();

      for (int i = 0; i < lines.length; i++)
      {
        executeTasks(lines[i]);
      }
    }
  }

  private String[] readLines()
  {
    ArrayList lineList = new ArrayList();
    BufferedReader in = null;

    try
    {
      in = new BufferedReader(new FileReader(file));

      String line = in.readLine();

      while (line != null)
      {
        lineList.add(line);
        line = in.readLine();
      }
    }
    catch (IOException ex)
    {
      // With failOnError false a read error ends reading early, and the lines read so far are
      // still looped over.
      if (failOnError)
      {
        throw new BuildException(ex);
      }
    }
    finally
    {
      try { in.close(); } catch (Exception ex) {}
    }

    String[] lines = new String[lineList.size()];
    lineList.toArray(lines);

    return lines;
  }

  private void doTokenizerLoop()
  {
    // Empty tokens are skipped: with the default delimiters " ,", the string "a, b,,c" gives a, b
    // and c.
    StringTokenizer tokenizer = new StringTokenizer(str, delim);

    while (tokenizer.hasMoreTokens())
    {
      String nextToken = tokenizer.nextToken();
      executeTasks(nextToken);
    }
  }

  private void executeTasks(String value)
  {
    getProject().setProperty(next, value);
    reconfigure();

    int length = insertedTasks.size();

    for (int i = 0; i < length; i++)
    {
      Task nextTask = (Task)insertedTasks.get(i);
      nextTask.perform();
    }
  }

  public void setFile(File file)
  {
    // failOnError is read as it stands when this setter runs, so the conflict check depends on the
    // order in which attributes are applied.
    if (str != null && failOnError)
    {
      throw new BuildException("Only the attribute 'str' or 'file' is allowed for the loop element.");
    }

    this.file = file;
  }

  public void addTask(Task task)
  {
    insertedTasks.add(task);
  }

  public void setStr(String str)
  {
    if (file != null && failOnError)
    {
      throw new BuildException("Only the attribute 'str' or 'file' is allowed for the loop element.");
    }

    this.str = str;
  }

  public void setDelim(String delim)
  {
    this.delim = delim;
  }

  public void setNext(String next)
  {
    this.next = next;
  }

  public void setIf(String ifString)
  {
    this.ifString = ifString;
  }

  public void setUnless(String unless)
  {
    this.unless = unless;
  }

  public void maybeConfigure() throws BuildException
  {
    if (isInvalid())
    {
      super.maybeConfigure();
    }
    else
    {
      // Passing false configures this element's attributes but leaves its nested elements
      // unconfigured at this point.
      getRuntimeConfigurableWrapper().maybeConfigure(getProject(), false);
    }
  }

  // -----------------------------------------------------------------------------------

  private static boolean testIfCondition(String ifString, Project project) 
  {
    boolean result = true;
    if (ifString != null) 
    {
      // The property name may itself hold references, so "${env}.ready" is expanded before the
      // lookup.
      String test = project.replaceProperties(ifString);
      result = project.getProperty(test) != null;
    }
    return result;
  }

  private static boolean testUnlessCondition(String unless, Project project)
  {
    boolean result = true;
    if (unless != null) 
    {
      String test = project.replaceProperties(unless);
      result = project.getProperty(test) == null;
    }
    return result;
  }
}
