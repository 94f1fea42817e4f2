/*
 * JGraph component for trace UML diagrams that is configured read-only and routes keyboard
 * accelerators and mouse clicks to the context-menu actions of the cell under the pointer. It also
 * saves and restores cell geometry by position: saveLayout writes one entry per cell in getCells
 * order (interior edge points, vertex bounds or null), and readLayout applies the decoded list
 * back to getCells by index, so both must see the same cells in the same order. The mouse listener
 * and the marquee handler both find cells through getCellForLocation, which looks past a
 * GroupingCell to the cell underneath.
 */
package ch.e2e.builder.trace.gui.uml;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.trace.E2ETraceModule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

/**
 * The generic base JGraph implementation, being able to host UML nodes, cells and edges with
 * the model {@link CellWithContextMenu}.
 *
 * @see UmlGraphConstants
 */
public class UmlGraph extends JGraph {

    // 1 or 2, this is the question.
    private static final int EXEC_CLICK_COUNT = 1;

    private final E2ETraceModule module;
    /**
     * Milliseconds since the epoch; configure sets it to the construction time and setRunDate can
     * replace it.
     */
    private long runDate;

    /**
     * configure runs before module is assigned, so anything executed during configure sees a null
     * module.
     */
    public UmlGraph(E2ETraceModule module, GraphModel model, GraphLayoutCache view) {
        super(model, view, new UmlMarqueeHandler());

        configure();

        this.module = module;
    }

    public E2ETraceModule getModule() {
        return module;
    }

    public long getRunDate() {
        return runDate;
    }

    public void setRunDate(long runDate) {
        this.runDate = runDate;
    }

    /**
     * The frontmost cell is used, a GroupingCell included; when its tool-tip attribute is null or
     * empty the cell's converted value string is shown instead.
     */
    public String getToolTipText(MouseEvent e) {
        String text = null;
        if (e != null) {
            Object c = getFirstCellForLocation(e.getX(), e.getY());
            if (c != null) {
                text = UmlGraphConstants.getToolTipText(getAttributes(c));
                if (text == null || text.isEmpty()) {
                    text = convertValueToString(c);
                }
            }
        }
        return text;
    }

    /**
     * The stream is closed in finally even when writing fails; an IOException on close is
     * swallowed.
     */
    public void saveLayout(File file) throws FileNotFoundException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            saveLayout(out);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void saveLayout(OutputStream out) {
        ArrayList<Object> geoms = new ArrayList<>();
        for (Object cell : getCells()) {
            Object geom = null;
            if (cell instanceof Edge) {
                // Only interior control points are stored: points [p0, p1, p2, p3] store [p1, p2],
                // and an edge with two or fewer points stores null.
                List points = UmlGraphConstants.getPoints(((Edge) cell).getAttributes());
                if (points != null && points.size() > 2) {
                    geom = new ArrayList(points.subList(1, points.size() - 1));
                }
            } else if (cell instanceof GraphCell) {
                geom = UmlGraphConstants.getBounds(((GraphCell) cell).getAttributes());
                // Bounds that are not Serializable are copied into a SerializableRectangle2D with
                // the same x, y, width and height before encoding.
                if (geom != null && !(geom instanceof Serializable)) {
                    Rectangle2D r = (Rectangle2D) geom;
                    geom = new AttributeMap.SerializableRectangle2D(r.getX(), r.getY(), r.getWidth(), r.getHeight());
                }
            }
            // Null entries are still added so list positions stay aligned with the cell order
            // readLayout uses.
            geoms.add(geom);
        }

        // With no cells nothing is written and the output stays empty.
        if (!geoms.isEmpty()) {
            XMLEncoder encoder = new XMLEncoder(out);

            if (E2EBuilder.development) {
                encoder.setExceptionListener(new ExceptionListener() {
                    @Override
                    public void exceptionThrown(Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            encoder.writeObject(geoms);
            encoder.close();
        }
    }

    /**
     * Cells come from all views of the layout cache; this order is the index saveLayout and
     * readLayout both rely on.
     */
    public Object[] getCells() {
        return getGraphLayoutCache().getCells(getGraphLayoutCache().getAllViews());
    }

    /**
     * A layout-corrupt error is rethrown as a file-corrupt error naming the file; the input stream
     * is closed when readLayout(InputStream) closes its decoder.
     */
    public void readLayout(File file) throws FileNotFoundException, UmlGraphFileCorruptException {
        try {
            readLayout(new FileInputStream(file));
        } catch (UmlGraphLayoutCorruptException e) {
            throw new UmlGraphFileCorruptException(file);
        }
    }

    public void readLayout(InputStream in) throws UmlGraphLayoutCorruptException {
        XMLDecoder decoder = new XMLDecoder(in);

        if (E2EBuilder.development) {
            decoder.setExceptionListener(new ExceptionListener() {
                @Override
                public void exceptionThrown(Exception e) {
                    e.printStackTrace();
                }
            });
        }

        Object[] cells = getCells();
        ArrayList geoms;
        try {
            // Entry i is applied to cell i and null entries leave that cell unchanged; more
            // entries than cells, or an entry of the wrong type, throws and is reported below,
            // while attributes already set before that stay set.
            geoms = (ArrayList) decoder.readObject();

            for (int i = 0; i < geoms.size(); i++) {
                Object geom = geoms.get(i);
                if (geom != null) {
                    Object cell = cells[i];
                    if (cell instanceof Edge) {
                        List points = (List) geom;
                        UmlGraphConstants.setPoints(((Edge) cell).getAttributes(), points);
                    } else if (cell instanceof GraphCell) {
                        UmlGraphConstants.setBounds(((GraphCell) cell).getAttributes(), (Rectangle2D) geom);
                    }
                }
            }

            // Apply changes to model
            ((DefaultGraphModel) getModel()).cellsChanged(cells);


        } catch (Exception e) {
            // Any failure, including a decoder read error or the model cast, becomes a
            // layout-corrupt exception; the decoder is closed either way.
            throw new UmlGraphLayoutCorruptException(in);
        } finally {
            decoder.close();
        }
    }

    //
    // Private Accessors
    //

    private void configure() {
        runDate = new Date().getTime();

        ToolTipManager.sharedInstance().registerComponent(this);

        // Prevents cells from being sized, disconnected and edited
        setEditClickCount(2);
        // Zero tolerance makes the mouse listener treat a release as a click only at exactly the
        // press point.
        setTolerance(0);
        setEditable(false);
        setDisconnectable(false);
        setDisconnectOnMove(false);
        setMoveOutOfGroups(false);
        setGroupsEditable(false);
        setSizeable(false);
        setDoubleBuffered(true);
        setAntiAliased(true);

        configureKeyListener();
        configureMouseListener();

        setHighlightColor(Color.YELLOW);
        setLockedHandleColor(Color.YELLOW);
    }

    private void configureKeyListener() {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Accelerators act only with exactly one selected cell: key code and modifiers
                // form a KeyStroke that is looked up in that cell's context menu, and a match runs
                // its action directly with an ActionEvent named after it.
                if (getSelectionCount() == 1) {
                    Object cell = getSelectionCell();
                    if (cell instanceof CellWithContextMenu) {
                        ContextMenu contextMenu = ((CellWithContextMenu) cell).getContextMenu();
                        if (contextMenu == null) {
                            return;
                        }
                        KeyStroke accelerator = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
                        AbstractCellAction action = contextMenu.getAction(accelerator);
                        if (action != null) {
                            action.actionPerformed(new ActionEvent(
                                    e.getSource(), e.getID(), action.getName(), e.getWhen(), e.getModifiers()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a {@link MouseAdapter} on {@link UmlGraph}, which on a single click without drag either shows the
     * {@link ContextMenu} of the clicked {@link CellWithContextMenu} or runs its default action.
     */
    private void configureMouseListener() {
        addMouseListener(new MouseAdapter() {
            private Point startPoint;
            private boolean popupTrigger = false;

            @Override
            public void mousePressed(MouseEvent e) {
                startPoint = e.getPoint();
                // The popup state is remembered at press time because the decision is made on
                // release, and isPopupTrigger may be set on press or on release depending on the
                // platform.
                popupTrigger = e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A release counts as a click only within tolerance of the press point; with
                // tolerance 0, a press at (10,10) and release at (11,10) is a drag and does
                // nothing.
                if (startPoint != null) {
                    // don't consider double/triple clicks without drag/resize like ONE single click
                    if (e.getPoint().distance(startPoint) <= tolerance) {
                        final Object o = getCellForLocation(e.getX(), e.getY());
                        if (o instanceof CellWithContextMenu) {
                            CellWithContextMenu cell = (CellWithContextMenu) o;
                            // Only the first click of a sequence acts (EXEC_CLICK_COUNT is 1), so
                            // the second click of a double click is ignored; when no menu is shown
                            // the cell's default action runs instead.
                            if (e.getClickCount() == EXEC_CLICK_COUNT) {
                                if (!maybeShowContextMenu(e, cell)) {
                                    Action action = cell.getDefaultAction();
                                    if (action != null) {
                                        ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME),
                                                e.getWhen(), e.getModifiers());
                                        action.actionPerformed(ae);
                                    }
                                }
                            }
                        }
                    }
                }
                // State is reset after every release, so a release with no recorded press is
                // ignored.
                startPoint = null;
                popupTrigger = false;
            }

            private boolean maybeShowContextMenu(MouseEvent e, CellWithContextMenu cell) {
                final ContextMenu contextMenu = cell.getContextMenu();
                // The menu opens for a popup or right-button click, or for any click when the cell
                // always triggers its menu; the event is then consumed and the default action is
                // skipped.
                boolean show = contextMenu != null &&
                        (popupTrigger || e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || cell.isContextMenuAlwaysTriggered());
                if (show) {
                      contextMenu.show((Component) e.getSource(), e.getX(), e.getY());
                    e.consume();
                }
                return show;
            }
        });
    }

    /**
     * Similar to JGraph#getCellForLocation(x, y), but in case of
     * {@link GroupingCell}s, look at underlying cells.
     *
     * @return the most front cell, not being instance of {@link GroupingCell}
     */
    private Object getCellForLocation(int x, int y) {
        // Only one further lookup is made, so whatever comes next at that point, another
        // GroupingCell or null included, is returned as is.
        Object o = getFirstCellForLocation(x, y);
        if (o instanceof GroupingCell) {
            o = getNextCellForLocation(o, x, y);
        }

        return o;
    }

    /**
     * Added new {@link BasicMarqueeHandler} to set the mouse cursor when the mouse cursor is over a {@link CellWithContextMenu}.
     */
    private static class UmlMarqueeHandler extends BasicMarqueeHandler {

        public void mouseMoved(MouseEvent e) {
            UmlGraph graph = (UmlGraph) e.getSource();
            Object cell = graph.getCellForLocation(e.getX(), e.getY());
            Cursor c;
            // The event is consumed only when a cell supplies a non-null cursor; at other
            // positions the cursor is left as it is.
            if (cell instanceof CellWithContextMenu && (c = ((CellWithContextMenu) cell).getCursor()) != null) {
                graph.setCursor(c);
                e.consume();
            }
        }
    }
}
