/*
 * Checks two JIDE-based widgets: a command-bar separator is padded by labels on both sides, and a
 * status-bar progress item runs indeterminate until it is stopped.
 */
package ch.e2e.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The toolbar and status-bar widgets built on the JIDE classes.
 */
public class StatusAndCommandBarTest
  {
    @Test
    public void separatorIsPaddedByHalfItsWidthAndProgressRunsUntilStopped()
      {
        E2ECommandBar bar = new E2ECommandBar();
        // A width of 9 yields three components, a label on each side of the separator, with a left
        // inset of 9 / 2 = 4 in integer division.
        bar.addSeparator(new Dimension(9, 4));
        assertEquals(3, bar.getComponentCount());
        assertEquals(4, ((JLabel) bar.getComponent(0)).getInsets().left);
        assertEquals(4, ((JLabel) bar.getComponent(2)).getInsets().left);

        IndeterminateProgressStatusBarItem item = new IndeterminateProgressStatusBarItem("compile");
        assertEquals("compile", item.getItemName());
        item.start();
        assertTrue(item.getProgressBar().isIndeterminate());
        item.stop();
        assertFalse(item.getProgressBar().isIndeterminate());
        // stop leaves the bar full at 100 rather than empty.
        assertEquals(100, item.getProgressBar().getValue());
      }
  }
