/*
 * A list that reports each finished change of its selection to its chained input-field listeners,
 * and fires an ActionEvent when a row is double-clicked or Enter is pressed. Reading the content
 * gives the selected values as a List. Writing it takes a collection, or a single value, and
 * selects the model rows equal to them. Action listeners are kept in the listenerList inherited
 * from JComponent, while input-field listeners are chained through InputFieldEventMulticaster into
 * one field.
 */
package ch.e2e.swing;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Liste, die bei jeder Aenderung der Auswahl ein {@link InputFieldEvent} und bei Doppelklick oder
 * Enter ein {@link ActionEvent} ausloest.
 */
public class InputList extends JList<Object> implements InputField
  {
    /**
     * Head of the multicaster chain; it is null until the first listener is added, so every fire
     * checks for null first.
     */
    private InputFieldListener inputFieldListener;

    public InputList()
      {
        super();
        init();
      }

    /**
     * The items are copied into an array for the model, so later changes to the passed ArrayList
     * do not reach the list.
     */
    public InputList(ArrayList items)
      {
        super(items.toArray());
        init();
      }

    public void addActionListener(ActionListener listener)
      {
        listenerList.add(ActionListener.class, listener);
      }

    public void removeActionListener(ActionListener listener)
      {
        listenerList.remove(ActionListener.class, listener);
      }

    public void addInputFieldListener(InputFieldListener listener)
      {
        inputFieldListener = InputFieldEventMulticaster.addListener(inputFieldListener, listener);
      }

    public void removeInputFieldListener(InputFieldListener listener)
      {
        inputFieldListener = InputFieldEventMulticaster.removeListener(inputFieldListener, listener);
      }

    /**
     * @return die ausgewaehlten Werte als {@link java.util.List}
     */
    public Object getContent()
      {
        return getSelectedValuesList();
      }

    /**
     * @param content eine {@link Collection} der auszuwaehlenden Werte oder ein einzelner Wert
     */
    public void setContent(Object content)
      {
        clearSelection();
        // Any value that is not a Collection, null included, is wrapped in a one-element set. The
        // rows are then matched with contains, which means they are matched by equals.
        Collection<?> values = content instanceof Collection ? (Collection<?>) content : Collections.singleton(content);
        for (int i = 0; i < getModel().getSize(); i++)
          {
            if (values.contains(getModel().getElementAt(i)))
              {
                // Each matching row is added as its own interval, because the selection was
                // cleared first; matches at rows 1 and 3 leave just those two rows selected.
                addSelectionInterval(i, i);
              }
          }
      }

    private void init()
      {
        setCellRenderer(new InputListCellRenderer());
        addListSelectionListener(new ListSelectionListener()
          {
            public void valueChanged(ListSelectionEvent e)
              {
                // Events sent while the user is still dragging the selection are skipped, so one
                // gesture gives a single InputFieldEvent.
                if (!e.getValueIsAdjusting() && inputFieldListener != null)
                  {
                    inputFieldListener.inputFieldChanged(new InputFieldEvent(InputList.this));
                  }
              }
          });
        addMouseListener(new MouseAdapter()
          {
            public void mouseClicked(MouseEvent e)
              {
                // locationToIndex returns -1 only for an empty model; a double click below the
                // last row still maps to the nearest row and fires.
                if (e.getClickCount() == 2 && locationToIndex(e.getPoint()) != -1)
                  {
                    fireActionPerformed();
                  }
              }
          });
        addKeyListener(new KeyAdapter()
          {
            public void keyPressed(KeyEvent e)
              {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                  {
                    fireActionPerformed();
                  }
              }
          });
      }

    private void fireActionPerformed()
      {
        // The action command is null, so listeners tell this list apart by getSource.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class))
          {
            listener.actionPerformed(event);
          }
      }
  }
