package ch.e2e.builder.trace.gui.uml;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * A CellWithMouseEvent handles mouse event, matching its origin position.
 */
public interface CellWithMouseEvent {

    Cursor getCursor(MouseEvent event);

    void handleMouseEvent(MouseEvent event);
}
