package ch.e2e.swing.model;

import java.util.Comparator;

import javax.swing.MutableComboBoxModel;

/**
 * A combo box model keeping its elements sorted; an element inserted at an index goes to its
 * sorted place all the same.
 *
 * @param <T> the type of the elements
 */
public class SortedComboBoxModel<T> extends SortedListModel<T> implements MutableComboBoxModel<T>
  {
    private Object selectedItem;

    public SortedComboBoxModel(Comparator<T> comparator)
      {
        super(comparator);
      }

    public void addElement(T element)
      {
        add(element);
      }

    public void insertElementAt(T element, int index)
      {
        add(element);
      }

    public void removeElement(Object element)
      {
        for (int index = 0; index < getSize(); index++)
          {
            if (getElementAt(index).equals(element))
              {
                removeElementAt(index);
                return;
              }
          }
      }

    public void removeElementAt(int index)
      {
        T element = getElementAt(index);
        if (element.equals(selectedItem))
          {
            setSelectedItem(null);
          }
        remove(element);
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
