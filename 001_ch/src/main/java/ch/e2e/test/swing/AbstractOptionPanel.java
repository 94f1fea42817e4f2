/*
 * Base Swing panel for editing one option; subclasses supply the widgets along with getValue,
 * setValue, isEmpty and getOption. It forwards input changes to a multicaster listener chain and
 * writes its value back to the option in persist. It also reacts to other options' changes by
 * recomputing its value from the option's dependency string. optionProperties collects other
 * options' values, keyed by option key and by key.property, and fillOptionProperties feeds it from
 * incoming events.
 */
package ch.e2e.test.swing;

import ch.e2e.test.options.Option;
import ch.e2e.util.StringTools;

import java.awt.LayoutManager;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JPanel;

public abstract class AbstractOptionPanel<T, U extends Option> extends JPanel implements OptionComponent<T, U> {

	private OptionInputChangedListener changedListener;
	private HashMap<String, String> optionProperties;
	private boolean fireOptionInputChanged = true;
	private boolean changed;
	private boolean ignoreRequired;
	

	protected AbstractOptionPanel() {
		super();
		optionProperties = new HashMap<String, String>();
	}

	protected AbstractOptionPanel(LayoutManager layout) {
		super(layout);
		optionProperties = new HashMap<String, String>();
	}

	protected AbstractOptionPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		optionProperties = new HashMap<String, String>();
	}

	protected AbstractOptionPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		optionProperties = new HashMap<String, String>();
	}

	public void addOptionChangedListener(OptionInputChangedListener listener) {
		changedListener = OptionInputChangedEventMulticaster.addListener(changedListener, listener);
	}
	
	public void removeOptionChangedListener(OptionInputChangedListener listener) {
		changedListener = OptionInputChangedEventMulticaster.removeListener(changedListener, listener);
	}

	public void fireOptionInputChanged() {
		if (fireOptionInputChanged && changedListener != null) {
			changedListener.optionChanged(new OptionInputChangedEvent(this, getOption().getKey(), getValue()));
		}
	}
	
	public JPanel getComponent() {
		return this;
	}

	public int getWeightY() {
		return 0;
	}

	public void optionChanged(OptionInputChangedEvent event) {
		// Acts only when the option already has a value or the panel shows input. The dependency
		// result is computed before and after recording the event. If the panel still holds either
		// result, it is treated as following the dependency: it is replaced with the new result
		// and the change is fired on, so further dependent panels update too.
		if (getOption().getValue() != null || !isEmpty()) {
			Object emptyDependsValue = getOption().createValue(StringTools.replaceProperties(getOption().getDependencyString(), optionProperties));
			fillOptionProperties(event);
			Object dependsValue = getOption().createValue(StringTools.replaceProperties(getOption().getDependencyString(), optionProperties));
			Object value = getValue();
			if (dependsValue.equals(value) || emptyDependsValue.equals(value)) {
				String valueStr = StringTools.replaceProperties(getOption().getDependencyString(), optionProperties);
				setValue((T) getOption().createValue(valueStr));
				setToolTipText(getOption().getDependencyString());
				fireOptionInputChanged();
			}
		}
	}

	public final boolean isChanged() {
		return changed;
	}
	
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public boolean isIgnoreRequired() {
		return ignoreRequired;
	}

	public void setIgnoreRequired(boolean ignoreRequired) {
		this.ignoreRequired = ignoreRequired;
	}

	/**
	 * Stores the event value under its key, then scans the dependency string for ${key.field}
	 * references. Example with key src and string "${src.parent}": index is 0, dotIndex is 0+3+2=5
	 * and holds '.', fieldName is substring(6,12)="parent", and getParent is invoked with its
	 * result stored under src.parent.
	 */
	private void fillOptionProperties(OptionInputChangedEvent event) {
		Object value = event.getValue();
		if (value != null) {
			String optionName = event.getKey();
			optionProperties.put(optionName, value.toString());
			String dependencyString = getOption().getDependencyString();
			if (dependencyString != null) {
				String extension = "";
				int index = dependencyString.indexOf("${" + optionName);
				while (index != -1) {
					int endIndex = dependencyString.indexOf('}', index);
					if (endIndex == -1) {
						index = -1;
					} else {
						extension = "";
						Object propertyValue = value;
						int dotIndex = index + optionName.length() + 2;
						if (dotIndex < dependencyString.length() && dependencyString.charAt(dotIndex) == '.') {
							String fieldName = dependencyString.substring(index + optionName.length() + 3, endIndex);
							try {
								String getterPostfix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
								String getterName = "get" + getterPostfix;
								Method getter;
								try {
									getter = value.getClass().getMethod(getterName);
								} catch (NoSuchMethodException ex) {
									// Falls back to an is-prefixed getter; if that is missing too,
									// the exception is caught below and nothing is stored for the
									// field.
									getterName = "is" + getterPostfix;
									getter = value.getClass().getMethod(getterName);
								}
								if (getter != null && !getter.getReturnType().getName().equals("void")) {
									propertyValue = getter.invoke(value);
									extension = "." + fieldName;
								}
							} catch (Exception e) {
								propertyValue = null;
							}
						}
						if (propertyValue != null) {
							optionProperties.put(optionName + extension, propertyValue.toString());
						}
						// The next search starts past the current "${key" prefix so the same
						// reference is not found again.
						index = dependencyString.indexOf("${" + optionName, index + optionName.length() + 3);
					}
				}
			}
		}
	}
	
	public void setFireOptionInputChanged(boolean fireOptionInputChanged) {
		this.fireOptionInputChanged = fireOptionInputChanged;
	}

	public void persist(boolean forced) {
		// Writes back only when the panel has input or the option already had a value, and only if
		// the panel was edited or persist is forced on a non-inherited option. A written value is
		// marked as no longer inherited.
		if ((!isEmpty() || getOption().getValue() != null) && 
				(changed || forced && !getOption().isInherited())) {
			getOption().setValue(getValue());
			getOption().setInherited(false);
		}
	}

}
