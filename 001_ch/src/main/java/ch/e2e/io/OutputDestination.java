package ch.e2e.io;

/**
 * Receives the text written to System.out or System.err once a redirector forwards it.
 */
public interface OutputDestination
  {
    void print(String text);

    void println(String text);

    void println();
  }
