package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.test.options.Option;

import javax.swing.JComponent;

/**
 * Interface to represent a component for manipulating a {@link Option} object used by the {@link OptionPanel}. A
 * {@link OptionComponent} allows to modify the value of a associated {@link Option}. To notify clients about option
 * change events, this interface inherits from {@link OptionInputChangedListener}. In order to provide a change state
 * for this element, following methods are provided {@link #isChanged()} and {@link #setChanged(boolean)}. This is to
 * support the caller which is usually waiting for this object to call
 * {@link OptionInputChangedListener#optionChanged(OptionInputChangedEvent)}. In addition {@link #setReadOnly(boolean)}
 * allows to set this object to read only. To use a option component in the {@link OptionPanel} also the
 * {@link #getComponent()} as well as the {@link #getWeightY()} method must be supported.
 * 
 * @param <T>
 *            the type of the java object represented by this option component.
 * @param <U>
 *            the type of option used by this option component.
 */
public interface OptionComponent<T, U extends Option> extends OptionInputChangedListener {

	/**
	 * Gets the current value set in this option component.
	 * 
	 * @return the value as object.
	 */
	public T getValue();

	/**
	 * Sets the value of this option component.
	 * 
	 * @param value
	 *            the value to set.
	 */
	public void setValue(T value);

	/**
	 * Gets the currently set {@link Option} from this option component.
	 * 
	 * @return the option.
	 */
	public U getOption();

	/**
	 * Sets the {@link Option} to be used for this option component.
	 * 
	 * @param option
	 *            the option to set.
	 */
	public void setOption(U option);

	/**
	 * Get the component to be used by the {@link OptionPanel} in order to display this option component.
	 * 
	 * @return the component to be shown.
	 */
	public JComponent getComponent();

	/**
	 * Stores the value of this component into the associated option. The component is stored only if there was a change
	 * in it (see {@link #isChanged()}).
	 * 
	 * @param forced
	 *            <code>true</code> forces the persisting, <code>false</code> only modified values are persisted.
	 */
	public void persist(boolean forced);

	/**
	 * Returns true, if this does not contain a value and false otherwise.
	 * 
	 * @return true, if this does not contain a value.
	 */
	public boolean isEmpty();

	/**
	 * Gets the change state of this component. So it is possible to decide, wether {@link #persist(boolean)} must be
	 * called or not. If this object is changed, the {@link #isChanged()} return <code>true</code>.
	 * 
	 * @return <code>true</code> if changed, otherwise <code>false</code>.
	 */
	public boolean isChanged();

	/**
	 * Sets the change state of this object.
	 * 
	 * @param changed
	 *            true creates a changed state, otherwise false.
	 */
	public void setChanged(boolean changed);

	/**
	 * Adds a {@link OptionInputChangedListener} to this component. The listener will be notified when the user changes
	 * the option through an input event.
	 * 
	 * @param listener
	 *            the listener to add.
	 */
	public void addOptionChangedListener(OptionInputChangedListener listener);

	/**
	 * Removes a {@link OptionInputChangedListener} from this component.
	 * 
	 * @param listener
	 *            the listener to remove.
	 */
	public void removeOptionChangedListener(OptionInputChangedListener listener);

	/**
	 * Determines whether this option component is in read only mode or not. To edit the value set this method with false
	 * as argument.
	 * 
	 * @param readOnly
	 *            true for read only mode, otherwise false.
	 */
	public void setReadOnly(boolean readOnly);

	/**
	 * Gets the weight of this component. The weight is used to determine if and how the component grows if the
	 * available room in the {@link OptionPanel} is changing. For further information please refer to the
	 * documentation of {@link java.awt.GridBagConstraints}.
	 * 
	 * @return the weight as integer value.
	 */
	public int getWeightY();

	/**
	 * Gets the state for wether the required attribute must be ignored or not.
	 * 
	 * @return <code>true</code> if required attribute is ignored.
	 */
	public boolean isIgnoreRequired();

	/**
	 * Set to <code>true</code> if the required attribute for the option to edit should be ignored. This could be
	 * necessary for editing a option used in conjunction with a different option which defines whether this option is
	 * mandatory or not.
	 * 
	 * @param ignoreRequired
	 *            set true, if required attribute must be ignored.
	 */
	public void setIgnoreRequired(boolean ignoreRequired);

	/**
	 * Requests focus on the handled field.
	 */
	public void requestFocus();
}
