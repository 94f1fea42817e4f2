/*
 * Runs the nested Ant tasks once per token of a string. When the if and unless conditions pass,
 * execute splits str on the delim characters, stores each token in the property named by token,
 * and then performs every collected task in order. addTask gathers those tasks before execute
 * runs. The maybeConfigure override limits configuration after the first pass to this task's own
 * attributes.
 */
package ch.e2e.ant;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Tokenizes a string on the given delimiter characters and iterates over the
 * tokens.
 * <p>
 * 
 * <pre>
 * &lt;tokenizer-loop str=&quot;..&quot; token=&quot;tokenProperty&quot; delim=&quot;delimeter&quot;&gt;
 *     &lt;nestedAntTask /&gt;
 * &lt;/tokenizer-loop&gt;
 * </pre>
 * 
 */
public class TokenizerLoop extends Task implements TaskContainer
{

    /**
     * Nested tasks in the order Ant added them; each token runs all of them in that order.
     */
    private ArrayList insertedTasks = new ArrayList();
    private String ifString;
    private String unless;
    private String token = "next.token";
    /**
     * Each character is a separate delimiter, so the default splits on spaces and commas.
     */
    private String delim = " ,";
    private String str;

    /*
     * (non-Javadoc)
     * @see org.apache.tools.ant.TaskContainer#addTask(org.apache.tools.ant.Task)
     */
    public void addTask(Task task)
    {
        this.insertedTasks.add(task);
    }

    /*
     * (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException
    {
        if (testIfCondition(ifString, getProject())
            && testUnlessCondition(unless, getProject()))
        {
            if (str == null)
            {
                // An empty str is allowed; it yields no tokens, so the nested tasks never run.
                throw new BuildException("The str attribute must be set.", getLocation());
            }
            StringTokenizer tokenizer = new StringTokenizer(str, delim);
            // StringTokenizer skips empty tokens, so "a,,b" with the default delimiters gives only
            // "a" and "b".
            while (tokenizer.hasMoreTokens())
            {
                String nextToken = tokenizer.nextToken();

                // setProperty overwrites any earlier value, so each pass sees the current token.
                getProject().setProperty(this.token, nextToken);

                reconfigure();

                int length = insertedTasks.size();
                for (int i = 0; i < length; i++)
                {
                    Task nextTask = (Task)this.insertedTasks.get(i);
                    nextTask.perform();
                }
            }
        }
    }

    public void setStr(String str)
    {
        this.str = str;
    }

    public void setDelim(String delim)
    {
        this.delim = delim;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setIf(String ifString)
    {
        this.ifString = ifString;
    }

    public void setUnless(String unless)
    {
        this.unless = unless;
    }

    /**
     * Prepares the task to be executed.
     * <p>
     * 
     * Once the task is valid, only its own attributes are configured, not the
     * nested tasks.
     * 
     */
    public void maybeConfigure() throws BuildException
    {
        if (isInvalid())
        {
            super.maybeConfigure();
        }
        else
        {
            // The false argument configures this task's own attributes without reconfiguring the
            // nested children.
            getRuntimeConfigurableWrapper().maybeConfigure(getProject(), false);
        }
    }

    /**
     * A null name always passes; otherwise the name is expanded first and must resolve to an
     * existing property.
     */
    private static boolean testIfCondition(String ifString, Project project)
    {
        boolean result = true;

        if (ifString != null)
        {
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
            // This is the reverse of the if test: the expanded property must be absent.
            result = project.getProperty(test) == null;
        }

        return result;
    }

}
