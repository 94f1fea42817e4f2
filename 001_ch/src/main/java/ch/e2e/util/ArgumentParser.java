package ch.e2e.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads "-name value" pairs and "-flag" switches. A switch is an argument starting with '-' that
 * is followed by another such argument or by nothing; its value is null.
 */
public class ArgumentParser
  {
    private Map<String, String> arguments = new HashMap<String, String>();

    public ArgumentParser(String[] args)
      {
        for (int i = 0; i < args.length; i++)
          {
            if (args[i].startsWith("-"))
              {
                String name = args[i].substring(1);
                String value = null;
                if (i + 1 < args.length && !args[i + 1].startsWith("-"))
                  {
                    value = args[++i];
                  }
                arguments.put(name, value);
              }
          }
      }

    public boolean isSet(String name)
      {
        return arguments.containsKey(name);
      }

    /**
     * Null when the argument is absent or a switch.
     */
    public String getArgumentValue(String name)
      {
        return arguments.get(name);
      }
  }
