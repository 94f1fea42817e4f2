package ch.e2e.swing;

import ch.e2e.gui.event.ValueChangedEvent;
import ch.e2e.gui.event.ValueChangedListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Statusleisten-Element, das einen Wert aus einer Liste waehlen laesst und jede Wahl mit einem
 * {@link ValueChangedEvent} meldet.
 *
 * @param <T> Typ der Werte
 */
public class ListStatusBarItem<T> extends JComboBox<T>
  {
    private List<ValueChangedListener> listeners = new ArrayList<ValueChangedListener>();
    /**
     * Set while setValues fills the list, so that filling does not count as a choice.
     */
    private boolean adjusting;

    public ListStatusBarItem()
      {
        setFocusable(false);
        addItemListener(new ItemListener()
          {
            @SuppressWarnings("unchecked")
            public void itemStateChanged(ItemEvent e)
              {
                if (!adjusting && e.getStateChange() == ItemEvent.SELECTED)
                  {
                    fireValueChanged((T) e.getItem());
                  }
              }
          });
      }

    /**
     * @param selected der angezeigte Wert
     * @param values die waehlbaren Werte
     */
    @SuppressWarnings("unchecked")
    public void setValues(T selected, Collection<T> values)
      {
        adjusting = true;
        setModel(new DefaultComboBoxModel<T>((T[]) values.toArray()));
        setSelectedItem(selected);
        adjusting = false;
      }

    public void addValueChangedListener(ValueChangedListener listener)
      {
        listeners.add(listener);
      }

    public void removeValueChangedListener(ValueChangedListener listener)
      {
        listeners.remove(listener);
      }

    private void fireValueChanged(T value)
      {
        ValueChangedEvent event = new ValueChangedEvent(this, value);
        for (ValueChangedListener listener : new ArrayList<ValueChangedListener>(listeners))
          {
            listener.valueChanged(event);
          }
      }
  }
