package ch.e2e.util;

/**
 * Compares version strings number by number, so "1.9" is older than "1.10". Any character other
 * than a digit separates the numbers, e.g. "1.8.0_201" gives 1, 8, 0, 201.
 */
public class VersionChecker
  {
    private VersionChecker()
      {
      }

    /**
     * True if newVersion is newer than oldVersion.
     */
    public static boolean isNewer(String oldVersion, String newVersion)
      {
        return compare(newVersion, oldVersion) > 0;
      }

    /**
     * True if version is at least the minimum.
     */
    public static boolean checkVersion(String minimum, String version)
      {
        return compare(version, minimum) >= 0;
      }

    /**
     * Missing numbers count as 0, so "1.5" equals "1.5.0".
     */
    private static int compare(String version1, String version2)
      {
        String[] numbers1 = version1.split("\\D+");
        String[] numbers2 = version2.split("\\D+");
        for (int i = 0; i < Math.max(numbers1.length, numbers2.length); i++)
          {
            long number1 = i < numbers1.length && numbers1[i].length() > 0 ? Long.parseLong(numbers1[i]) : 0;
            long number2 = i < numbers2.length && numbers2[i].length() > 0 ? Long.parseLong(numbers2[i]) : 0;
            if (number1 != number2)
              {
                return number1 < number2 ? -1 : 1;
              }
          }
        return 0;
      }
  }
