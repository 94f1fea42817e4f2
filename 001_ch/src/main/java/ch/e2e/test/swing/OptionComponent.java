/*
 * Contract for an editor bound to one option: it exposes a typed value and its Swing component,
 * writes edits back on persist, tracks a changed flag and read-only state, and also listens for
 * option input events itself.
 */
package ch.e2e.test.swing;

import ch.e2e.test.options.Option;

import javax.swing.JComponent;

public interface OptionComponent<T, U extends Option> extends OptionInputChangedListener {

  public T getValue();

  public void setValue(T value);

  public U getOption();

  public void setOption(U option);

  public JComponent getComponent();

  public void persist(boolean force);

  public boolean isEmpty();

  public boolean isChanged();

  public void setChanged(boolean changed);

  public void addOptionChangedListener(OptionInputChangedListener listener);

  public void removeOptionChangedListener(OptionInputChangedListener listener);

  public void setReadOnly(boolean readOnly);

  public int getWeightY();

  public boolean isIgnoreRequired();

  public void setIgnoreRequired(boolean ignoreRequired);

  public void requestFocus();
}
