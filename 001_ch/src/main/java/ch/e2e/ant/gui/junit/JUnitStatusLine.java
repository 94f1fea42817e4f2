/*
 * Read-only single-line text field that shows test run status: information in plain black, errors
 * in bold red with the message also as tooltip. It registers itself with JUnitGuiRegistry when
 * constructed, so listeners can find it by class name, and it clears itself when a
 * JUnitTestClearStatusEvent is fired.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.swing.border.SmallBevelBorder;
import ch.e2e.test.Testable;
import ch.e2e.test.junit.event.JUnitTestClearStatusEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.EventObject;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JUnitStatusLine extends JTextField
  {
  public static final Font PLAIN_FONT = new Font("dialog", Font.PLAIN, 12);
  public static final Font BOLD_FONT = new Font("dialog", Font.BOLD, 12);

  public JUnitStatusLine(final int preferredWidth)
    {
    super();
    createGui(preferredWidth);
    addEventHandler();
    JUnitGuiRegistry.getInstance().registerGui(this);
    }
    
  /**
   * Shows the message on the event dispatch thread; type 1 is info, type 0 is error.
   */
  public void showStatus(final String message, final int type) 
    {
		// Callers may be on the test thread, so the update is posted to the event dispatch thread;
		// types other than 0 and 1 are ignored.
		SwingUtilities.invokeLater(new Runnable()
      {
			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run()
        {
			  switch (type)
          {
					case 1: 
            {
						showInfo(message);	
						break;
            }
					case 0:
					  {
						showError(message);	
						break;
            }
          default: break;
          }
			  }
			});
    }
    
  private void showInfo(String message)
    {
    setFont(PLAIN_FONT); 
    setForeground(Color.black);
    setText(message);
    }
  
  private void showError(String status)
    {
    setFont(BOLD_FONT);
    setForeground(Color.red);
    setText(status);
    setToolTipText(status);
    }
  
  private void createGui(int preferredWidth)
    {
    setFont(BOLD_FONT);
    setEditable(false);
    setBorder(new SmallBevelBorder(1));
    // The preferred height is taken from the bold font set just above, and only the width is
    // replaced.
    Dimension d = getPreferredSize();
    d.width = preferredWidth;
    setPreferredSize(d); 
    }
  
  private void addEventHandler()
    {
    EventController.register(new EventExecuter()
      {
      public void execute(EventObject event)
        {
        clear();
        }
      },JUnitTestClearStatusEvent.class);  
    }
    
  /**
   * Removes both text and tooltip, so an earlier error's tooltip does not remain.
   */
  public void clear()
    {
    setText("");
    setToolTipText(null);   
    }
    
  public void testSelected(Testable test)
    {
    clear();
    }
  }
