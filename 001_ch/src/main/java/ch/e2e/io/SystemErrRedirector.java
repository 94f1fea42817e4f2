package ch.e2e.io;

import java.io.PrintStream;

/**
 * Takes the place of System.err, in the same way as {@link SystemOutRedirector} does for
 * System.out.
 */
public class SystemErrRedirector extends SystemOutRedirector
  {
    private static SystemErrRedirector instance;

    private SystemErrRedirector()
      {
        super(System.err);
      }

    /**
     * The first call installs the redirector as System.err.
     */
    public static synchronized SystemErrRedirector getInstance()
      {
        if (instance == null)
          {
            instance = new SystemErrRedirector();
            System.setErr(new PrintStream(instance, true));
          }
        return instance;
      }
  }
