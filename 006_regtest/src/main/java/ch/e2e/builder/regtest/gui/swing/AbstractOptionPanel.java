package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.test.options.Option;
import ch.e2e.util.StringTools;

import java.awt.LayoutManager;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * The abstract base class for option input components.
 * @param <T> the object type to get and set
 * @param <U> the option type holding the data to be shown by this panel
 */
public abstract class AbstractOptionPanel<T, U extends Option> extends JPanel implements OptionComponent<T, U> {

    private OptionInputChangedListener changedListener;
    private HashMap<String, String> optionProperties;
    private boolean fireOptionInputChanged = true;
    private boolean changed;
    private boolean ignoreRequired;

    /**
     * Create a new {@link AbstractOptionPanel}.
     */
    protected AbstractOptionPanel() {
        super();
        optionProperties = new HashMap<String, String>();
    }

    /**
     * Create a new {@link AbstractOptionPanel}.
     *
     * @param layout the {@link LayoutManager}
     */
    protected AbstractOptionPanel(LayoutManager layout) {
        super(layout);
        optionProperties = new HashMap<String, String>();
    }

    /**
     * Create a new {@link AbstractOptionPanel}.
     *
     * @param layout the {@link LayoutManager}
     * @param isDoubleBuffered indicates whether the components are double buffered or not
     */
    protected AbstractOptionPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        optionProperties = new HashMap<String, String>();
    }

    /**
     * Create a new {@link AbstractOptionPanel}.
     *
     * @param isDoubleBuffered indicates whether the components are double buffered or not
     */
    protected AbstractOptionPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        optionProperties = new HashMap<String, String>();
    }

    /**
     * Add an {@link OptionInputChangedListener}.
     * <p>
     * The {@link OptionInputChangedListener} will be notified if the user changed the value of this component
     * </p>
     *
     * @param listener the {@link OptionInputChangedListener}
     */
    @Override
    public void addOptionChangedListener(OptionInputChangedListener listener) {
        changedListener = OptionInputChangedEventMulticaster.addListener(changedListener, listener);
    }

    /**
     * Remove any previously added {@link OptionInputChangedListener}.
     *
     * @param listener the {@link OptionInputChangedListener}
     */
    @Override
    public void removeOptionChangedListener(OptionInputChangedListener listener) {
        changedListener = OptionInputChangedEventMulticaster.removeListener(changedListener, listener);
    }

    /**
     * Fire an {@link OptionInputChangedEvent} to indicate that option input changed.
     */
    public void fireOptionInputChanged() {
        // Nothing is sent while notifications are switched off, for example during a programmatic
        // setValue, or when no listener has been added.
        if (fireOptionInputChanged && changedListener != null) {
            changedListener.optionChanged(new OptionInputChangedEvent(this, getOption().getKey(), getValue()));
        }
    }

    /**
     * Get the JPanel representing this {@link OptionComponent}.
     *
     * @return this.
     */
    @Override
    public JPanel getComponent() {
        return this;
    }

    /**
     * Get the weight of the vertical space dedicated to this component.
     *
     * @return {@code 1} if the height preferably increases if the parent dialog is resized, {@code 0} if not.
     */
    @Override
    public int getWeightY() {
        return 0;
    }

    /**
     * Respond to changed options like a described dependency to this option.
     * @param event the changed event.
     */
    @Override
    public void optionChanged(OptionInputChangedEvent event) {
        // This only reacts when the option already holds a stored value or the field holds input.
        // Otherwise the dependency is not applied.
        if (getOption().getValue() != null || !isEmpty()) {
            // This is resolved before fillOptionProperties runs, so it uses the properties from
            // earlier events. The field is overwritten only if it still equals the value derived
            // from the old properties or the new ones. A value the user typed that matches neither
            // is kept.
            Object emptyDependsValue = getOption().createValue(StringTools.replaceProperties(getOption().getDependencyString(), optionProperties));
            fillOptionProperties(event);
            Object dependsValue = getOption().createValue(StringTools.replaceProperties(getOption().getDependencyString(), optionProperties));
            Object value = getValue();
            // createValue must return a non-null result here, because equals is called on it.
            if (dependsValue.equals(value) || emptyDependsValue.equals(value)) {
                String valueStr = StringTools.replaceProperties(getOption().getDependencyString(), optionProperties);
                setValue((T) getOption().createValue(valueStr));
                setToolTipText(getOption().getDependencyString());
                // Re-firing lets options that depend on this one update in turn.
                fireOptionInputChanged();
            }
        }
    }

    /**
     * Get the changed value.
     * @return true, if the value has changed.
     */
    @Override
    public final boolean isChanged() {
        return changed;
    }

    /**
     * Set the changed flag.
     *
     * @param changed true, if the value has changed.
     */
    @Override
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public boolean isIgnoreRequired() {
        return ignoreRequired;
    }

    @Override
    public void setIgnoreRequired(boolean ignoreRequired) {
        this.ignoreRequired = ignoreRequired;
    }

    /**
     * Stores the event value under its key. Then, for each "${key.field}" in the dependency
     * string, it calls getField() or isField() on the value and stores the result under
     * "key.field". Example: key "out" and "${out.name}" lead to getName() being called, and its
     * result is stored as "out.name".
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
                    int endIndex = dependencyString.indexOf('}',  index);
                    if (endIndex == -1) {
                        index = -1;
                    } else {
                        value = event.getValue();
                        extension = "";
                        // This is the position just past "${" plus the key. Example: index 0 and
                        // key "out" (3 chars) give dotIndex 5, which must be '.'.
                        int dotIndex = index + optionName.length() + 2;
                        if (dotIndex < dependencyString.length() && dependencyString.charAt(dotIndex) == '.') {
                            String fieldName = dependencyString.substring(index + optionName.length() + 3, endIndex);
                            try {
                                // An empty field name such as "${out.}" makes charAt(0) throw. The
                                // catch below handles it.
                                String getterPostfix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
                                String getterName = "get" + getterPostfix;
                                Method getter;
                                try {
                                    getter = value.getClass().getMethod(getterName);
                                } catch (NoSuchMethodException e) {
                                    getterName = "is" + getterPostfix;
                                    getter = value.getClass().getMethod(getterName);
                                }
                                if (getter != null && !getter.getReturnType().getName().equals("void")) {
                                    value = getter.invoke(value);
                                    extension = "." + fieldName;
                                }
                            } catch (Exception e) {
                                // Any reflection failure, including a missing getter under both
                                // names, drops the value, so nothing is stored for this
                                // placeholder.
                                value = null;
                            }
                        }
                        if (value != null) {
                            optionProperties.put(optionName + extension, value.toString());
                        }
                        // The search resumes past "${" plus the key plus one character, so the
                        // same occurrence is not found again.
                        index = dependencyString.indexOf("${" + optionName, index + optionName.length() + 3);
                    }
                }
            }
        }
    }

    /**
     * A setter to turn on or off firing notifications.
     * @param fireOptionInputChanged false, if the notifications should be surpressed.
     */
    public void setFireOptionInputChanged(boolean fireOptionInputChanged) {
        this.fireOptionInputChanged = fireOptionInputChanged;
    }

    @Override
    public void persist(boolean forced) {
        // Writes only when there is something to write (input or a stored value), and only when
        // the user changed it or when forced and the option is not inherited. Writing clears the
        // inherited flag.
        if ((!isEmpty() || getOption().getValue() != null) && (changed || (forced && !getOption().isInherited()))) {
            getOption().setValue(getValue());
            getOption().setInherited(false);
        }
    }
}
