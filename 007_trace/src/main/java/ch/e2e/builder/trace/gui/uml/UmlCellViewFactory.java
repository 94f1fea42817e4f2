/*
 * Creates JGraph views by reflection from a naming convention, and falls back to the
 * DefaultCellViewFactory views when no matching view can be built. Each create*View method calls
 * createView, which derives a view class name from the cell's class, loads it and calls its Object
 * constructor with the cell.
 */
package ch.e2e.builder.trace.gui.uml;

import java.lang.reflect.Constructor;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.Port;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

/**
 * Factory class to create VertexView, EdgeView, and PortView
 * for you automatically.
 */
public class UmlCellViewFactory extends DefaultCellViewFactory {

    protected EdgeView createEdgeView(Object cell) {
        EdgeView view = (EdgeView) createView(cell);
        return view == null ? super.createEdgeView(cell) : view;
    }

    protected PortView createPortView(Object cell) {
        PortView view = (PortView) createView(cell);
        return view == null ? super.createPortView(cell) : view;
    }

    protected VertexView createVertexView(Object cell) {
        VertexView view = (VertexView) createView(cell);
        return view == null ? super.createVertexView(cell) : view;
    }

    protected Object createView(Object cell) {
        Object view = null;

        try {
            Class<?> cls = getViewClass(cell);
            Constructor c = cls.getConstructor(Object.class);
            // Any exception while loading or constructing the view (missing class, no public
            // Object constructor, constructor throwing) is swallowed and leaves null, so the
            // caller uses the superclass default.
            view = c.newInstance(cell);
        } catch (Exception e) {
            // ignore
        }

        return view;
    }

    private Class<?> getViewClass(Object cell) throws ClassNotFoundException {
        return Class.forName(getViewClassName(cell));
    }

    private String getViewClassName(Object cell) {
        String name = cell.getClass().getName();
        // Example: ch.e2e.builder.trace.gui.uml.GroupingCell loses its last four characters
        // ("Cell") and becomes ...uml.GroupingView; a Port keeps its full class name and only gets
        // "View" appended.
        return (cell instanceof Port ? name : name.substring(0, name.length() - 4)) + "View";
    }
}
