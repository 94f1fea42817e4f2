/*
 * Renders watch tree cells. A TestcaseParameter uses the ParameterRenderer panel plus an extra
 * value label. Any other value uses a plain JLabel holding the preferences' text. Selection and
 * focus decide the colors and the border of the parameter panel.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.trace.gui.tree.ParameterRenderer;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.resource.Properties;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

public class WatchRenderer  extends ParameterRenderer implements TreeCellRenderer {
	/**
	 * valueLabel is added to the inherited panel as an editor. defaultLabel is used only for
	 * values that are not parameters.
	 */
	private JLabel valueLabel,defaultLabel;
	private RendererPreferences preferences;
	private Color selectedBorder,valueColor;
	
	public WatchRenderer(final RendererPreferences preferences){
		super(preferences);
		this.preferences = preferences;
		createGui(preferences.getProperties());
	}

	@Override
	public Component getTreeCellRendererComponent(final JTree tree,final Object value,final boolean selected,final boolean expanded,final boolean leaf,final int row,final boolean hasFocus) {
		Component c;
		if(value instanceof TestcaseParameter){
			final int type = preferences.getType(value);
			setIcon(type, leaf, expanded, selected);
			TestcaseParameter parameter = (TestcaseParameter)value;
			setLabelVisibility(parameter);			
			// Only item-less parameters not of type code 10009 show a value. In every other case
			// the text is blanked, so the reused label does not keep the previous row's value.
			if(!parameter.hasItems() && parameter.getType() != 10009){
				valueLabel.setText(parameter.getDisplayValue());
			}else{
				valueLabel.setText("");
			}

			if(selected){
				setSelectedColors();
				setSelectedValueColors();
				// A focused selected row gets a 1-pixel line in the look-and-feel selection border
				// color. Otherwise it gets a 1-pixel empty border of the same size, so the text
				// does not shift.
				if(hasFocus)
					labelPanel.setBorder(new LineBorder(selectedBorder,1));
				else
					labelPanel.setBorder(new EmptyBorder(1,1,1,1));
			}else{
				labelPanel.setBorder(new EmptyBorder(1,1,1,1));
				setUnselectedColors();	
				setUnselectedValueColors();
				final Color color = preferences.getColor(type,leaf,expanded);
				// The name and type labels are recolored only for unselected rows of type code
				// 10048, and only when the preferences supply a color.
				if(type == 10048 && color != null){
					getNameLabel().setForeground(color);
					getTypeLabel().setForeground(color);
				}				
			}	
			c = this;
		}else{
			defaultLabel.setText(preferences.toString(value));
			c = defaultLabel;
		}
		// The tooltip is set on this renderer even when defaultLabel is the component returned.
		setToolTipText(preferences.getTooltip(value));
		
		return c;		
	}
	
	private void setUnselectedValueColors(){
		valueLabel.setBackground(unselectedBackground);
		valueLabel.setForeground(valueColor);
	}	
	
	private void setSelectedValueColors(){
		valueLabel.setBackground(selectedBackground);
		valueLabel.setForeground(selectedForeground);
	}	
	
	private void createGui(final Properties properties){
		selectedBorder = UIManager.getColor("Tree.selectionBorderColor");
		// Unselected values are painted in the color from the "watches.value.color" property.
		valueColor = properties.getColor("watches.value.color");
		valueLabel = createLabel("");
		addEditor(valueLabel);
		defaultLabel = new JLabel();
	}
}
