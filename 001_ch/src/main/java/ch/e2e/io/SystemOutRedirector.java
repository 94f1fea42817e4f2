package ch.e2e.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the place of System.out. Everything still reaches the original stream, and each
 * completed line is also passed to every registered destination.
 */
public class SystemOutRedirector extends OutputStream
  {
    private static SystemOutRedirector instance;

    private PrintStream original;
    private List<OutputDestination> destinations = new ArrayList<OutputDestination>();
    private ByteArrayOutputStream line = new ByteArrayOutputStream();

    protected SystemOutRedirector(PrintStream original)
      {
        this.original = original;
      }

    /**
     * The first call installs the redirector as System.out.
     */
    public static synchronized SystemOutRedirector getInstance()
      {
        if (instance == null)
          {
            instance = new SystemOutRedirector(System.out);
            System.setOut(new PrintStream(instance, true));
          }
        return instance;
      }

    public synchronized void addOutputDestination(OutputDestination destination)
      {
        destinations.add(destination);
      }

    public synchronized void write(int b)
      {
        original.write(b);
        if (b == '\n')
          {
            forwardLine();
          }
        else
          {
            line.write(b);
          }
      }

    public synchronized void flush()
      {
        original.flush();
      }

    /**
     * An unfinished line is passed on as a line of its own. The destinations are dropped, so later
     * output reaches the original stream only.
     */
    public synchronized void close()
      {
        if (line.size() > 0)
          {
            forwardLine();
          }
        destinations.clear();
        original.flush();
      }

    private void forwardLine()
      {
        String text = line.toString();
        // A Windows line separator leaves its carriage return at the end of the line.
        if (text.endsWith("\r"))
          {
            text = text.substring(0, text.length() - 1);
          }
        line.reset();
        for (OutputDestination destination : destinations)
          {
            destination.println(text);
          }
      }
  }
