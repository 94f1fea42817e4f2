/*
 * Builds a state machine graph for the current testcase and maps a selected tree path to a graph
 * cell. createGraph uses the whole UML tree for the default diagram name, and for other names
 * passed through the protected constructor it uses the child matching that name. Layouts are
 * stored per diagram name in the testcase's graph folder. getCell finds the innermost state
 * transition on a tree path and returns the source vertex of an edge drawn for that transition.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphFileCorruptException;
import ch.e2e.builder.trace.gui.uml.state.StateGraphBuilder;
import ch.e2e.builder.trace.gui.uml.state.TransitionEdge;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.StateTransition;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.tree.TreePath;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

/**
 * Testcase panel, which displays the state machine for the testcase.<br><br>
 */
public class StateDiagramPanel extends DiagramPanel {

    public StateDiagramPanel(E2ETraceModule module) {
        this(module, "state.diagram");
    }

    /**
     * Lets subclasses pick a diagram name; any name other than state.diagram makes createGraph
     * root the graph at the UML tree child found by that name.
     */
    protected StateDiagramPanel(E2ETraceModule module, String diagramName) {
        super(module, diagramName);
    }

    @Override
    protected Object getCell(Object root) {
        // Stays null when root is not a TreePath, when the path ends at a Testcase, or when no
        // matching edge with a port source exists.
        Object result = null;
        if (root instanceof TreePath) {
            double y = 0;
            Object lastComponent = ((TreePath) root).getLastPathComponent();
            if (!(lastComponent instanceof Testcase)) {
                Object[] path = ((TreePath) root).getPath();
                StateTransition transition = null;
                // Walks from the leaf toward the root; the loop condition stops at the first
                // StateTransition found, so outer transitions are never tried even if no edge
                // matches the inner one.
                for (int i = path.length - 1; transition == null && i > -1; i--) {
                    if (path[i] instanceof StateTransition) {
                        transition = (StateTransition) path[i];
                        UmlGraph graph = getGraph();
                        for (Object cellObject : graph.getCells()) {
                            if (cellObject instanceof TransitionEdge) {
                                TransitionEdge edge = (TransitionEdge) cellObject;
                                Object userObject = edge.getUserObject();
                                if (userObject instanceof UmlObject) {
                                    // walk up to the enclosing transition of the edge
                                    UmlObject umlObject = (UmlObject) userObject;
                                    // An edge may carry a nested UML object; climbing parents
                                    // until a StateTransition or null is reached lets such edges
                                    // match their owning transition.
                                    while (umlObject != null && !(umlObject instanceof StateTransition)) {
                                        umlObject = umlObject.getParent();
                                    }
                                    if (transition.equals(umlObject)) {

                                        Object sourceObject = edge.getSource();

                                        // The first matching edge whose source is a port ends the
                                        // scan, returning the port's parent when it is a
                                        // DefaultGraphCell and null otherwise; matching edges with
                                        // other sources are skipped.
                                        if (sourceObject instanceof DefaultPort) {
                                            Object sourceCell = ((DefaultPort) sourceObject).getParent();
                                            if (sourceCell instanceof DefaultGraphCell) {
                                                result = sourceCell;
                                            }
                                            break;
                                        }

                                    }
                                }

                            }
                        }
                    }
                }

            }

        }

        return result;
    }

    @Override
    protected UmlGraph createGraph() {

        Testcase testcase = getTestcase();
        UmlGraph graph = null;
        if (testcase != null) {
            UmlTree tree = testcase.getUmlTree();
            // Without a UML tree no graph is built and null is returned.
            if (tree != null) {
                File targetFolder = testcase.getGraphFolder();
                File target = new File(targetFolder, getDiagramName());

                UmlObject root = getDiagramName().equals("state.diagram") ? tree : tree.findChild(getDiagramName());

                StateGraphBuilder stateGraphBuilder = new StateGraphBuilder(testcase, root, getModule());
                graph = stateGraphBuilder.getGraph();

                try {
                    if (target.exists()) {
                        try {
                            graph.readLayout(target);
                        } catch (UmlGraphFileCorruptException e) {
                            // Unlike a loaded layout, a corrupt or missing file triggers a fresh
                            // automatic layout, which is then saved so the next call can read it.
                            stateGraphBuilder.doLayout();
                            graph.saveLayout(target);
                        }
                    } else {
                        // no layout
                        targetFolder.mkdirs();
                        stateGraphBuilder.doLayout();
                        graph.saveLayout(target);
                    }
                } catch (FileNotFoundException e) {
                    // ignore
                }
            }
        }
        return graph;
    }
}
