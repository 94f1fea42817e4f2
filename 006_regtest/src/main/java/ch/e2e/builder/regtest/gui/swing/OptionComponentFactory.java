package ch.e2e.builder.regtest.gui.swing;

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

/**
 * UI component factory to create {@link ch.e2e.builder.regtest.gui.swing.OptionComponent} objects. Usage of factory
 * process is following, first step is to initialize all required components using
 * {@link #registerComponent(Class, Class)}. For each available option there must be one component registered. So use
 * following signature to register {@link ch.e2e.test.options.Option} to
 * {@link ch.e2e.builder.regtest.gui.swing.OptionComponent} mapping
 * {@link #registerComponent(Class, Class)}. To retrieve a instance of
 * {@link ch.e2e.builder.regtest.gui.swing.OptionComponent} call the method
 * {@link #getOptionComponent(ch.e2e.test.options.Option, boolean, boolean)}
 * 
 */
public class OptionComponentFactory {

	/**
	 * Instance of the factory.
	 */
	private static OptionComponentFactory factory;

	/**
	 * Hasptable to map {@link ch.e2e.test.options.Option} to
	 * {@link OptionComponent}.
	 */
	private HashMap<Class<? extends Option>, Class<? extends OptionComponent>> components 
		= new HashMap<Class<? extends Option>, Class<? extends OptionComponent>>();
	
	/**
	 * Constructor of the factory.
	 */
	private OptionComponentFactory() {
		// Lookup uses the option's exact class, so a subclass of a registered option gets no
		// component unless it is registered itself.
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

	/**
	 * Gets the instance of this class.
	 * 
	 * @return the instance.
	 */
	public static OptionComponentFactory getInstance() {
		// Created on first call and reused afterwards.
		if (factory == null) {
			factory = new OptionComponentFactory();
		}
		return factory;
	}

	/**
	 * Registers the type of {@link ch.e2e.test.options.Option} to the type of
	 * {@link OptionComponent}. The {@link OptionComponent} mus have a public default constructor otherwise an
	 * {@link IllegalArgumentException} is thrown.
	 * 
	 * @param option
	 *            the type of {@link ch.e2e.test.options.Option} to register.
	 * @param component
	 *            the type of {@link OptionComponent} to register.
	 */
	public void registerComponent(Class<? extends Option> option, Class<? extends OptionComponent> component) {
		// Registering the same option class again replaces the earlier component class.
		if (hasPublicDefaultConstructor(component)) {
			components.put(option, component);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Gets the component for displaying and manipulating the values of the given {@link ch.e2e.test.options.Option}.
	 * 
	 * @param option
	 *            the option to get the component for.
	 * @param setDefaultValue
	 *            <code>true</code> sets the option's default value on the component if the option has no value.
	 * @param ignoreRequired
	 *            same as {@link OptionComponent#setIgnoreRequired(boolean)}
	 * @return <code>null</code> if the option is not support, otherwise instance of
	 *         {@link OptionComponent}.
	 * @exception IllegalAccessException
	 * @exception InstantiationException
	 */
	public OptionComponent getOptionComponent(Option option, boolean setDefaultValue, boolean ignoreRequired)
			throws IllegalAccessException, InstantiationException {
		Class<? extends OptionComponent> component = components.get(option.getClass());
		OptionComponent result = null;
		if (component != null) {
			// Relies on the public no-argument constructor checked at registration.
			result = (OptionComponent) component.newInstance();
			// The order matters. ignoreRequired and the option are set before the value, since
			// components such as the key/value pane read from the option. The changed flag is
			// reset last, so loading the initial value does not count as a user change.
			result.setIgnoreRequired(ignoreRequired);
			result.setOption(option);
			// to avoid overwriting of a set value even setDefaultValue == true
			// an option value existing has the higher precedence
			boolean useDefaultValue = setDefaultValue && (option.getValue() == null);
			result.setValue(value(option, useDefaultValue));
			result.setChanged(false);
		}
		return result;
	}

	/**
	 * Gets the value from an option according to the setDefaultValue flag.
	 * 
	 * @param option
	 *            the option to get the value from.
	 * @param useDefaultValue
	 *            flag for retrieving default value from option.
	 * @return the value.
	 */
	private Object value(Option option, boolean useDefaultValue) {
		try {
			if (useDefaultValue) {
				// File values whose path contains a separator are turned into canonical paths.
				// Bare names such as "a.txt" are returned unchanged.
				if (option instanceof FileOption) {
					File file = ((FileOption) option).getDefaultValue();
					if (file == null) {
						return null;
					}
					if (isPath(file)) {
						return new File(file.getCanonicalPath());
					}
				}
				return option.getDefaultValue();
			}
			if (option instanceof FileOption) {
				File file = ((FileOption) option).getValue();
				if (file == null) {
					return null;
				}
				if (isPath(file)) {
					return new File(file.getCanonicalPath());
				}
			}
			return option.getValue();
		} catch (IOException e) {
			// An IOException from resolving a canonical path is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Determine if the file's path contains a path separator.
	 * 
	 * @param file
	 *            the file to test.
	 * @return true if the path contains a '/' or '\', otherwise false.
	 */
	private boolean isPath(File file) {
		// Both separators are checked on every platform.
		return file.getPath().contains("/") || file.getPath().contains("\\");
	}

	/**
	 * Determines whether the given component class has a public constructor without parameters.
	 * 
	 * @param component
	 *            the component class to test.
	 * @return true if a public default constructor exists.
	 */
	private boolean hasPublicDefaultConstructor(Class<? extends OptionComponent> component) {
		boolean result = false;
		try {
			// getConstructors returns only public constructors. Any throwable while inspecting
			// them counts as having none.
			Constructor[] constructors = component.getConstructors();
			for (int i = 0; i < constructors.length && !result; i++) {
				result = constructors[i].getParameterTypes().length == 0;
			}
		} catch (Throwable e) {
			// nothing to do
		}
		return result;
	}
}
