package ch.e2e.resource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Translations merged from one or more resource bundles of one locale. A later bundle overrides
 * the keys of an earlier one.
 */
public class Translator
  {
    private List<String> bundleNames = new ArrayList<String>();

    private Map<String, String> translations = new HashMap<String, String>();

    private Locale locale;

    /**
     * @throws java.util.MissingResourceException if the bundle does not exist.
     */
    public Translator(String bundleName, Locale locale)
      {
        this.locale = locale;
        addMap(bundleName);
      }

    /**
     * Null if the key has no translation.
     */
    public String getTranslation(String key)
      {
        return translations.get(key);
      }

    public Map getTranslations()
      {
        return translations;
      }

    /**
     * Reloads all bundles for the locale.
     */
    public void setLocale(Locale locale)
      {
        this.locale = locale;
        translations.clear();
        for (String bundleName : bundleNames)
          {
            load(bundleName);
          }
      }

    /**
     * Merges the bundle into the translations.
     *
     * @throws java.util.MissingResourceException if the bundle does not exist.
     */
    public void addMap(String bundleName)
      {
        load(bundleName);
        bundleNames.add(bundleName);
      }

    private void load(String bundleName)
      {
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, Translator.class.getClassLoader());
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();)
          {
            String key = keys.nextElement();
            translations.put(key, bundle.getString(key));
          }
      }
  }
