package ch.e2e.swing;

/**
 * Ein Knoten, den ein {@link ch.e2e.swing.model.AbstractTreeModel} ohne weiteres Wissen darstellen
 * kann.
 *
 * @param <T> Typ der Kinder
 */
public interface TreeObject<T>
  {
    T getChild(int index);

    int getChildCount();

    int getIndexOfChild(T child);

    boolean isLeaf();

    /**
     * Typ-Schluessel, ueber den das Modell Text, Icon und Farben findet.
     */
    int getType();
  }
