package ch.e2e.installer.types.display;

import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.io.FileUtilities;
import ch.e2e.swing.MultiLineLabel;

import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Message extends AbstractGuiElement
{
	/** Horizontal align to the left */
	private static final String LEFT = "left";
	/** Horizontal align to the right */
	private static final String RIGHT = "right";
	/** Horizontal align in the center */
	private static final String CENTER = "center";
	/** Vertical align at top */
	private static final String TOP = "top";
	/** Vertical align at bottom */
	private static final String BOTTOM = "bottom";
	/** Vertical align in the middle */
	private static final String MIDDLE = "center";
	private String text;
	private String filename;
	/**
	 * The default alignment is left and vertically centred.
	 */
	private String hAlign = LEFT;
	private String vAlign = MIDDLE;
	private MultiLineLabel label = null;
	private JTextArea textArea = null;
	private JComponent component;
	/**
	 * -1 means no maximum line width is applied.
	 */
	private int width = -1;
	
	public Message()
	{
	}

	/**
	 * Thie tag works as a sub-element, where the text is not 
	 * specified as an attribute. 
	 * 
	 * @param text
	 */
	public void addText(String text)
	{
		// Text and filename exclude each other; addText also rejects a second text element.
		if (this.filename != null)
			throw new InstallerConfigurationException(
				"Only one text or filename attribute allowed for a message.");
		if ( this.text != null )
			throw new InstallerConfigurationException( 
					"Only one text attribute or element allowed for a message." );
		this.text = text;
	}
	/**
	 * Thie tag works as an attribute, where the text is 
	 * not specified as an sub-element.
	 * 
	 * @param text	the text for this message element
	 */
	public void setText(String text)
	{
		// Unlike addText, a repeated text attribute replaces the previous text.
		if( filename != null ) throw new InstallerConfigurationException( "Only one text or filename attribute allowed for a message." );
		this.text = text;
	}

	/**
	 * Method sethAlign.
	 * @param align The horizontal text align
	 */
	public void sethAlign(String align)
	{
		this.hAlign = align;
	}
	
	/**
	 * Method setvAlign.
	 * @param align The vertical text align
	 */
	public void setvAlign(String align)
	{
		this.vAlign = align;
	}

	public void updateText( String text )
	{
		// Call only after getGuiElement has built the text label; an equal text leaves the label
		// untouched.
		if( !this.text.equals( text ) )
		{
			this.text = text;
			label.setText( text );
		}
	}
	
	public void setFilename( String filename )
	{
		if( this.text != null )
			throw new InstallerConfigurationException( "Only one text attribute or element allowed for a message." );
		this.filename = filename;
	}
	
	public void updateFilename( String filename )
	{
		// Call only after getGuiElement has built the file view; the file is reread only when the
		// name changes.
		if( !this.filename.equals( filename ) )
		{
			this.filename = filename;
			String text = createTextFromFile();
			textArea.setText( text );
		}
	}
	
	public void setWidth( int width )
	{
		this.width = width;
	}

	public JComponent getGuiElement()
	{
		// Built once and cached, so later set calls do not affect the returned component.
		if( component == null )
		{
			if ( text == null && filename == null )
				throw new InstallerConfigurationException( 
						"text or file element must be specified for a message." );
			// Inline text becomes a label filling horizontally; file contents become a read-only
			// wrapping text area in a scroll pane filling both ways.
			if( filename == null )
			{
				label = new MultiLineLabel(text);
				setFill( "horizontal" );
				setAlignment();
				component = label;
				if( width > -1 )
				{
					label.setMaximumLineWidth( width );
				}
			}
			else
			{
				String text = createTextFromFile();
				textArea = new JTextArea( text );
				textArea.setEditable( false );
				textArea.setLineWrap( true );
				textArea.setWrapStyleWord( true );
				component = new JScrollPane( textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
				setFill( "both" );
			}
		}
		return component;
	}

	/**
	 * Method setAlignment.
	 */
	private void setAlignment()
	{
		// Values matching no constant, compared ignoring case, leave the label's default
		// alignment.
		if (hAlign.equalsIgnoreCase(LEFT)) label.setHorizontalAlignment(JLabel.LEFT);
		else if (hAlign.equalsIgnoreCase(RIGHT)) label.setHorizontalAlignment(JLabel.RIGHT);
		else if (hAlign.equalsIgnoreCase(CENTER)) label.setHorizontalAlignment(JLabel.CENTER);
		if (vAlign.equalsIgnoreCase(TOP)) label.setVerticalAlignment(JLabel.TOP);
		else if (vAlign.equalsIgnoreCase(BOTTOM)) label.setVerticalAlignment(JLabel.BOTTOM);
		else if (vAlign.equalsIgnoreCase(MIDDLE)) label.setVerticalAlignment(JLabel.CENTER);
	}

	/**
	 * Any failure while reading yields a placeholder, so a missing "readme.txt" shows "readme.txt
	 * not found." instead of failing.
	 */
	private String createTextFromFile()
	{
		StringWriter writer = new StringWriter();
		String text;
		try
		{
			FileUtilities.copyFromClasspath( filename, writer );
			text = writer.toString();	
		}
		catch( Exception ex )
		{
			text = filename + " not found.";
		}
		return text;
	}
}
