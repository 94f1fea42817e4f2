/*
 * Shows one image as a label that is built once, on the first getGuiElement call, from an icon
 * loaded through ImageLoader. The set methods only store configuration for that build. The update
 * methods change the live label, and only when the new value differs from the stored one. Those
 * update methods and getWidth need getGuiElement to have run first, because the label is null
 * until then.
 */
package ch.e2e.installer.types.display;

import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.resource.ImageLoader;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Image extends AbstractGuiElement
{
	private String filename;
	private JLabel icon = null;
	private boolean opaque;
	private Color background;
	
	public Image()
	{
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	
	public void updateFilename( String filename )
	{
		// This also needs filename to have been set, because equals is called on it.
		if( !this.filename.equals( filename ) )
		{
			this.filename = filename;
			icon.setIcon( ImageLoader.loadIcon( filename, true ) );
		}
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}
	
	public void updateBackground( Color background )
	{
		// A null stored background always counts as a change, so the first update reaches the
		// label even when the new value is null.
		if( this.background == null || !this.background.equals( background ) )
		{
			this.background = background;
			icon.setBackground( background );
		}
	}
	
	public void setOpaque( boolean opaque )
	{
		this.opaque = opaque;
	}
	
	public void updateOpaque( boolean opaque )
	{
		// XOR is true only when the two flags differ.
		if( this.opaque ^ opaque ) 
		{
			this.opaque = opaque;
			icon.setOpaque( opaque );
		}
	}
	
	public int getWidth()
	{
		// The width comes from the loaded icon, not from the label's layout size.
		return icon.getIcon().getIconWidth(); 
	}

	public JComponent getGuiElement()
	{
		// Later calls return the same label, so set calls made after the first build no longer
		// affect it.
		if( icon == null )
		{
			if( filename == null ) throw new InstallerConfigurationException( "The 'filename' attribute must be set for an icon element." );
			icon = new JLabel( ImageLoader.loadIcon( filename, true ) );
			icon.setOpaque( opaque );
			if( background != null ) icon.setBackground( background );
		}
		return icon;
	}

}
