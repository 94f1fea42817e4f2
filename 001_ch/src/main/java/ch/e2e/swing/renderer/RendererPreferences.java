package ch.e2e.swing.renderer;

import ch.e2e.resource.Properties;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * What a tree cell renderer needs to know about the nodes of a model: type, text, tooltip, icons
 * and colours. Icons and colours come from the type bundle of the model, read by the key scheme
 * described at {@link AbstractTreeModel}.
 */
public class RendererPreferences
  {
    private AbstractTreeModel model;

    /**
     * The disabled variants of the icons, made once per icon.
     */
    private Map<Icon, Icon> disabledIcons = new HashMap<Icon, Icon>();

    public RendererPreferences(AbstractTreeModel model)
      {
        this.model = model;
      }

    /**
     * Returns the type bundle of the model.
     */
    public Properties getProperties()
      {
        return model.getTypeProperties();
      }

    public int getType(Object value)
      {
        return model.getType(value);
      }

    public String getTooltip(Object value)
      {
        return model.getTooltip(value);
      }

    public String toString(Object value)
      {
        return model.toString(value);
      }

    /**
     * Returns the icon of the type and its disabled variant; both are null if the type has no
     * icon.
     */
    public Icon[] getIcons(int type, boolean leaf, boolean expanded, boolean selected)
      {
        Icon icon = model.getTypeIcon(type, leaf, expanded, selected);
        Icon disabled = null;
        if (icon != null)
          {
            disabled = disabledIcons.get(icon);
            if (disabled == null)
              {
                disabled = UIManager.getLookAndFeel().getDisabledIcon(null, icon);
                disabledIcons.put(icon, disabled);
              }
          }
        return new Icon[] {icon, disabled};
      }

    /**
     * Returns the icon shown beside a node while it is edited: the icon of its type as selected.
     */
    public Icon getEditingIcon(Object value, boolean leaf, boolean expanded)
      {
        return getIcons(getType(value), leaf, expanded, true)[0];
      }

    /**
     * Returns the text colour of an unselected node of the type; null if the bundle sets none.
     */
    public Color getColor(int type, boolean leaf, boolean expanded)
      {
        return getColor(type, "color", leaf, expanded, null);
      }

    /**
     * Returns the background (index 0) and the text colour (index 1) of a selected node of the
     * type; the look and feel's selection colours where the bundle sets none.
     */
    public Color[] getSelectedColors(int type)
      {
        return new Color[] {
            getColor(type, "selected.background", true, false, UIManager.getColor("Tree.selectionBackground")),
            getColor(type, "selected.color", true, false, UIManager.getColor("Tree.selectionForeground"))};
      }

    private Color getColor(int type, String attribute, boolean leaf, boolean expanded, Color dflt)
      {
        String entry = model.getTypeEntry(type, attribute, leaf, expanded);
        return entry == null ? dflt : getProperties().getColor(entry, dflt);
      }
  }
