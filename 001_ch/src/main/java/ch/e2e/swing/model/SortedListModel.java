package ch.e2e.swing.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model keeping its elements sorted. Equal elements are all kept, a new one behind those
 * already there.
 *
 * @param <T> the type of the elements
 */
public class SortedListModel<T> extends AbstractListModel<T>
  {
    private List<T> elements = new ArrayList<T>();
    private Comparator<T> comparator;

    /**
     * Sorts the elements by their <code>toString()</code> text.
     */
    public SortedListModel()
      {
        this(new Comparator<T>()
          {
            public int compare(T t1, T t2)
              {
                return String.valueOf(t1).compareTo(String.valueOf(t2));
              }
          });
      }

    public SortedListModel(Comparator<T> comparator)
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

    /**
     * Adds the element at its sorted place.
     */
    public void add(T element)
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
            add(value);
          }
      }

    /**
     * Removes the first element equal to the given one.
     */
    public void remove(T element)
      {
        int index = elements.indexOf(element);
        if (index >= 0)
          {
            elements.remove(index);
            fireIntervalRemoved(this, index, index);
          }
      }

    public void clear()
      {
        int size = elements.size();
        if (size > 0)
          {
            elements.clear();
            fireIntervalRemoved(this, 0, size - 1);
          }
      }

    /**
     * Returns a copy of the elements in their sorted order.
     */
    public Collection<T> values()
      {
        return new ArrayList<T>(elements);
      }
  }
