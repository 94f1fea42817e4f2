package ch.e2e.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Allows the creation of text files - e.g. configuration files.
 * <p>
 * 
 * While XML files tend to become less readable when many values are set, a text
 * file containing values is easier to understand and to create.
 * <p>
 * 
 * Passage of information within a text file is simple: <code>
 * "${variable}"</code>.
 * <p>
 * 
 * <h1>Used attributes</h1> <b>if</b> and <b>unless</b>: default Ant conditional
 * access variable.<br>
 * <b>os</b>: specifies the targeted operating system(s). If the current system is not targeted, the textfile will not be
 * created. Multiple values can be separated by whitespaces, and can be prepended by '!' to exclude this system.
 * e.g.<br>
 * os="windows|windows xp !windows nt !windows 2000 linux|linux unix"<br>
 * does not allow the text file to be created on windows nt, windows 2000 and windows 95. It forces the text file to be
 * created on windows 98, windows xp, linux and unix
 * <p>
 * 
 * <h1>Task structure</h1>
 * 
 * <pre>
 * &lt;text-file file=&quot;${fullDestDir}/environment.properties&quot;
 *     if=&quot;...&quot; unless=&quot;...&quot; os=&quot;...&quot; &gt;
 *     &lt;line&gt;JVM_VERSION = ${jdk.version}&lt;/line&gt;
 *     &lt;comment&gt;this is a comment&lt;/comment&gt;
 * &lt;/text-file&gt;
 * </pre>
 * 
 * All arguments and inner structures may contain variables which are evaluated
 * at runtime of this task.
 * 
 */
public class TextFileTask extends Task
{

    private File file;
    /**
     * Used as the leading character of single comments and as the border and fill character of
     * multiline comment boxes.
     */
    private char commentChar = '#';
    /**
     * Values <= 0 let the widest row alone decide the box width; see MultiLineComment.
     */
    private int linewidth = 0;
    private boolean append = false;
    /**
     * Holds Line, Comment and MultiLineComment objects in the order the nested elements appear;
     * each one is written through its toString().
     */
    private ArrayList<Object> lines = new ArrayList<Object>();
    private String os;
    private String ifString;
    private String unless;

    /*
     * (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException
    {
        // The conditions are checked before 'file', so a skipped task does not need a file
        // attribute.
        if (ConfigurationTools.checkIfUnless(ifString, unless, getProject())
            && ConfigurationTools.checkOs(os))
        {
            if (file == null)
            {
                throw new BuildException("The attribute 'file' must be set.");
            }

            writeFile();
        }
    }

    /**
     * Defines a property which needs to be set in order the task to be
     * executed.
     * <p>
     * 
     * By default there is no property needed. If a property is provided, this
     * property must be present or the task will not be executed.
     * 
     * @param ifString the name of the property
     */
    public void setIf(String ifString)
    {
        this.ifString = ifString;
    }

    /**
     * Defines a property which may not be present in order the task to be
     * executed.
     * <p>
     * 
     * By default there is no property needed. If a property is provided, this
     * property must not be present or the task will not be executed.
     * 
     * @param unless the name of the property
     */
    public void setUnless(String unless)
    {
        this.unless = unless;
    }

    /**
     * Specifies the operating systems for which the file should be created.
     * <p>
     * 
     * Several systems can be separated by one or more whitespace/blank
     * characters. To exclude a system from a targeted systems list, it can be
     * prepended by '!' e.g.<br>
     * <code>
     * os="windows|windows xp !windows nt"
     * </code>
     * This means the file will be created for windows 98, windows xp, windows
     * 95, windows 2000.<br>
     * 
     * @param os the string containing multiple systems
     */
    public void setOs(String os)
    {
        this.os = os;
    }

    /**
     * Specifies the file which will be created or overwritten.
     * 
     * @param file the target file
     */
    public void setFile(File file)
    {
        this.file = file;
    }

    /**
     * Specifies the character for line comments.
     * 
     * @param commentChar (default = '#');
     */
    public void setCommentChar(char commentChar)
    {
        this.commentChar = commentChar;
    }

    /**
     * Specifies whether the file should be appended its contents to the
     * existing file or whether it should be overwritten (default).
     * 
     * @param append if true if the new contents will be appended to the
     *            existing file, otherwise the file will be overwritten
     */
    public void setAppend(boolean append)
    {
        this.append = append;
    }

    /**
     * Defines a minimum line width for the comment blocks.
     * <p>
     * 
     * If a hardcoded linewidth is defined, all multiline comments will have the
     * same width (equal to this value). When the value is <= 0 (default) the
     * linewidth for multiline comments depends directly to the comments in it.
     * 
     * @param linewidth (default = 0)
     */
    public void setLinewidth(int linewidth)
    {
        this.linewidth = linewidth;
    }

    /**
     * Creates a new textline and returns it.
     * <p>
     * 
     * This includes the creation of a comment.
     * 
     * @return a new line object
     */
    public Object createLine()
    {
        Line line = new Line();
        // The entry is added when it is created, so the file keeps the order of the nested
        // elements.
        lines.add(line);

        return line;
    }

    /**
     * Creates a new comment line.
     * 
     * @return a new singleline comment
     */
    public Object createComment()
    {
        Comment comment = new Comment();
        lines.add(comment);

        return comment;
    }

    /**
     * Creates a new multi line comment which is written in plain text format.
     * <p>
     * 
     * The lines are not broken automatically. Breaks need to be defined by
     * using a '\n' within the text. The comment will also be highlighted by
     * using the creationg a box around it.
     * 
     * @return a new multiline comment
     */
    public Object createMultilinecomment()
    {
        MultiLineComment comment = new MultiLineComment();
        lines.add(comment);

        return comment;
    }

    /**
     * Creates the text file with all previously defined lines.
     * 
     */
    private void writeFile()
    {
        if (file.getParentFile().exists() == false)
        {
            file.getParentFile().mkdirs();
        }

        PrintWriter out = null;

        try
        {
            // In append mode the new lines follow the existing contents; otherwise the file is
            // truncated.
            out = new PrintWriter(new FileWriter(file.getAbsolutePath(),
                append));

            int length = lines.size();
            for (int i = 0; i < length; i++)
            {
                // Every entry ends with '\n' whatever the platform, so no element's toString()
                // adds a trailing newline of its own.
                out.print(lines.get(i).toString() + '\n');
            }
            if (out.checkError())
            {
                throw new IOException("Error writing lines");
            }
        }
        catch (Exception ex)
        {
            // Write errors are reported and raise a BuildException, so the build fails.
            ex.printStackTrace();
            System.out.println("Could not write '" + file.getAbsolutePath()
                + "'");
            throw new BuildException("Could not write '"
                + file.getAbsolutePath() + "'", ex);
        }
        finally
        {
            // out is still null when opening the file failed; the empty catches absorb that, and
            // any flush or close error, so the finally block never throws.
            try
            {
                out.flush();
            }
            catch (Exception e)
            {
            }
            try
            {
                out.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Facility class to represent one line in a text file.
     * <p>
     * 
     */
    public class Line
    {

        protected String text;
        private Comment comment;

        public void addText(String text)
        {
            // Properties are replaced when the nested text is set, not when the file is written.
            this.text = getProject().replaceProperties(text);
        }

        public void setComment(String text)
        {
            // The comment attribute becomes a Comment placed two spaces after the text, e.g. text
            // "A = 1" with comment "x" gives "A = 1  #x".
            comment = new Comment();
            comment.text = getProject().replaceProperties(text);
        }

        public String toString()
        {
            // A line without text is written as an empty line.
            if (text == null)
            {
                this.text = "";
            }

            return comment == null ? text : text + "  " + comment.toString();
        }
    }

    /**
     * Extends a Line object adding the comment character in front of the line
     * text.
     * <p>
     * 
     */
    public class Comment extends Line
    {

        /*
         * (non-Javadoc)
         * @see ch.e2e.ant.TextFileTask.Line#toString()
         */
        public String toString()
        {
            // A comment without text yields just the comment character.
            text = text == null ? new String(new char[]
            {commentChar}) : new String(new char[]
            {commentChar}) + text;

            return super.toString();
        }
    }

    /**
     * Creates a box with the specified comment text.
     * <p>
     * 
     */
    public class MultiLineComment
    {

        private String text;

        public void addText(String text)
        {
            this.text = getProject().replaceProperties(text);
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString()
        {
            // Real newlines from the build file are dropped; only the two-character sequence
            // backslash-n starts a new row of the box.
            text = StringTools.removeAll(text, '\n');
            text = StringTools.replaceAll(text, "\\n", "\n", false);

            List lines = StringTools.createLines(text, "\n",
                true);

            // The box is at least linewidth wide and 4 wider than the longest row: comment char,
            // space, trailing space, comment char. E.g. rows "abc" and "hello" with linewidth 0
            // give a width of 9.
            int maxLinewidth = linewidth;
            int length = lines.size();
            for (int i = 0; i < length; i++)
            {
                maxLinewidth = Math.max(maxLinewidth,
                    ((String)lines.get(i)).length() + 4);
            }

            // Only a capacity hint covering the two border rows and the content rows.
            StringBuffer str = new StringBuffer(((length + 2) * maxLinewidth));
            str.append(StringTools.append("", maxLinewidth, commentChar)
                + '\n');
            for (int i = 0; i < length; i++)
            {
                // Padding to maxLinewidth - 3, plus the leading char, the space and the closing
                // char, makes every row as wide as the border, e.g. "# hello #" for width 9.
                String line = StringTools.appendSpaces(
                    (String)lines.get(i), maxLinewidth - 3);
                str.append(new String(new char[]
                {commentChar}) + ' '
                    + line + commentChar + '\n');
            }
            // The closing border has no newline; writeFile adds it.
            str.append(StringTools.append("", maxLinewidth, commentChar));

            return str.toString();
        }
    }
}
