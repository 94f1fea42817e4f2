/*
 * Maps each option class to the editor class that builds its component, and creates configured
 * editors on request. One shared instance is created on first use with the built-in mappings;
 * registerComponent adds more but accepts only editor classes with a public no-argument
 * constructor, because getOptionComponent instantiates them reflectively. Each new editor gets the
 * ignore-required flag, then its option, then a value, and is then marked unchanged.
 */
package ch.e2e.test.swing;

import ch.e2e.test.options.BooleanOption;
import ch.e2e.test.options.CompareFileOption;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.IntegerOption;
import ch.e2e.test.options.KeyValueListOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.PasswordOption;
import ch.e2e.test.options.PreprocessorOption;
import ch.e2e.test.options.StringListOption;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

public class OptionComponentFactory {

  private static OptionComponentFactory factory;

  private HashMap<Class<? extends Option>, Class<? extends OptionComponent>> components;

  private OptionComponentFactory() {
    this.components = new HashMap<Class<? extends Option>, Class<? extends OptionComponent>>();
    registerComponent(FileOption.class, FileOptionPane.class);
    registerComponent(BooleanOption.class, BooleanOptionPane.class);
    registerComponent(StringOption.class, StringOptionPane.class);
    registerComponent(PasswordOption.class, PasswordOptionPane.class);
    registerComponent(IntegerOption.class, IntegerOptionPane.class);
    registerComponent(CompareFileOption.class, CompareFileOptionPane.class);
    registerComponent(StringListOption.class, StringListOptionPane.class);
    registerComponent(PreprocessorOption.class, PreprocessorOptionPane.class);
    registerComponent(KeyValueListOption.class, KeyValueListOptionPane.class);
  }

  public static OptionComponentFactory getInstance() {
    if (factory == null) {
      factory = new OptionComponentFactory();
    }
    return factory;
  }

  public void registerComponent(Class<? extends Option> option,
      Class<? extends OptionComponent> component) {
    if (hasPublicDefaultConstructor(component)) {
      // A repeated option class replaces its earlier editor class.
      components.put(option, component);
    } else {
      throw new IllegalArgumentException();
    }
  }

  @SuppressWarnings("unchecked")
  public OptionComponent getOptionComponent(Option option, boolean setDefaultValue,
      boolean ignoreRequired) throws IllegalAccessException, InstantiationException {

    // Lookup uses the exact runtime class, so an unregistered subclass of a registered option gets
    // null.
    Class<? extends OptionComponent> component = components.get(option.getClass());
    OptionComponent result = null;
    if (component != null) {
      result = component.newInstance();
      result.setIgnoreRequired(ignoreRequired);
      // The option goes in before the value, so editors such as IntegerOptionPane already have its
      // bounds when the value arrives.
      result.setOption(option);
      // The default is used only when asked for and the option has no value yet.
      boolean useDefaultValue = setDefaultValue && option.getValue() == null;
      result.setValue(value(option, useDefaultValue));
      // Filling in the initial value must not count as a user change.
      result.setChanged(false);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private Object value(Option option, boolean useDefaultValue) {
    try {
      if (useDefaultValue) {
        if (option instanceof FileOption) {
          File file = ((FileOption) option).getDefaultValue();
          // For both default and current values, a File whose path contains a separator is
          // replaced by its canonical form; a bare name such as out.txt is returned unchanged,
          // while dir/out.txt becomes an absolute, normalised path.
          if (isPath(file)) {
            return new File(file.getCanonicalPath());
          }
        }
        return option.getDefaultValue();
      } else {
        if (option instanceof FileOption) {
          File file = ((FileOption) option).getValue();
          if (isPath(file)) {
            return new File(file.getCanonicalPath());
          }
        }
        return option.getValue();
      }
    } catch (IOException e) {
      // Canonicalisation failures reach the caller of getOptionComponent as unchecked exceptions.
      throw new RuntimeException(e);
    }
  }

  private boolean isPath(File file) {
    return file != null && (file.getPath().contains("/") || file.getPath().contains("\\"));
  }

  private boolean hasPublicDefaultConstructor(Class<? extends OptionComponent> component) {
    boolean result = false;
    try {
      // getConstructors lists public constructors only; the loop stops at the first one without
      // parameters.
      Constructor[] constructors = component.getConstructors();
      for (int i = 0; i < constructors.length && !result; i++) {
        result = constructors[i].getParameterTypes().length == 0;
      }
    } catch (Throwable e) {
      // ignore and return default value, in this case false
    }
    return result;
  }

}
