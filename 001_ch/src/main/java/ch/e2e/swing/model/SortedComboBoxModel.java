package ch.e2e.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * A combo box model keeping its elements sorted; an element inserted at an index goes to its
 * sorted place all the same.
 *
 * @param <T> the type of the elements
 */
public class SortedComboBoxModel<T> extends AbstractListModel<T> implements MutableComboBoxModel<T>
  {
    private List<T> elements = new ArrayList<T>();
    private Comparator<T> comparator;
    private Object selectedItem;

    public SortedComboBoxModel(Comparator<T> comparator)
      {
        this.comparator = comparator;
      }

    public int getSize()
      {
        return elements.size();
      }

    public T getElementAt(int index)
      {
        return elements.get(index);
      }

    public void addElement(T element)
      {
        int index = 0;
        while (index < elements.size() && comparator.compare(elements.get(index), element) <= 0)
          {
            index++;
          }
        elements.add(index, element);
        fireIntervalAdded(this, index, index);
      }

    public void addAll(Collection<T> values)
      {
        for (T value : values)
          {
            addElement(value);
          }
      }

    public void insertElementAt(T element, int index)
      {
        addElement(element);
      }

    public void removeElement(Object element)
      {
        int index = elements.indexOf(element);
        if (index >= 0)
          {
            removeElementAt(index);
          }
      }

    public void removeElementAt(int index)
      {
        if (elements.get(index).equals(selectedItem))
          {
            setSelectedItem(null);
          }
        elements.remove(index);
        fireIntervalRemoved(this, index, index);
      }

    public void setSelectedItem(Object item)
      {
        if (item == null ? selectedItem != null : !item.equals(selectedItem))
          {
            selectedItem = item;
            // -1, -1 is the combo box's notice of a new selection
            fireContentsChanged(this, -1, -1);
          }
      }

    public Object getSelectedItem()
      {
        return selectedItem;
      }
  }
