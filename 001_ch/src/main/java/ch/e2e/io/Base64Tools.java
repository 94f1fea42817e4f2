package ch.e2e.io;

import java.util.Base64;

/**
 * Base64 conversion between bytes and text.
 */
public class Base64Tools
  {
    private Base64Tools()
      {
      }

    public static String encodeToString(byte[] data)
      {
        return Base64.getEncoder().encodeToString(data);
      }

    /**
     * Returns null when the text is no valid Base64.
     */
    public static byte[] decodeToBytes(String text)
      {
        try
          {
            return Base64.getDecoder().decode(text);
          }
        catch (IllegalArgumentException ex)
          {
            return null;
          }
      }
  }
