package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphFileCorruptException;
import ch.e2e.builder.trace.gui.uml.activity.ActivityGraphBuilder;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.Activity;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.tree.TreePath;

/**
 * Panel to display an activity diagram
 */
public class ActivityDiagramPanel extends DiagramPanel {

    // -----------------------------------------------------------------------
    //                            instance data
    // -----------------------------------------------------------------------

    private boolean ignoreCaughtErrors;
        

    /**
     * Constructor creates the activity diagram for the provided name.
     *
     * @param aModule The module for this diagram.
     * @param aName Name of the diagram to be displayed.
     */
    public ActivityDiagramPanel(E2ETraceModule aModule, String aName) {
        super(aModule, aName);
        // Cached so that projectSettingsChange redraws only when this setting really changes.
        ignoreCaughtErrors = aModule.getGenericProjectProperty("ignore.caught.errors", false);
    }

    /**
     * Returns null when there is no test case, no UML tree, or no diagram with this name.
     */
    protected UmlGraph createGraph() {
        UmlGraph graph = null;
        Testcase testcase = getTestcase();
        if (testcase != null) {
            UmlTree umlTree = testcase.getUmlTree();
            if (umlTree != null) {

                File targetFolder = testcase.getGraphFolder();
                // The layout file is named after the diagram and kept in the test case graph
                // folder.
                File target = new File(targetFolder, getDiagramName());
                UmlObject umlObject = umlTree.findChild(getDiagramName());
			    if (umlObject != null) {
				    ActivityGraphBuilder activityGraphBuilder =
                            new ActivityGraphBuilder(testcase, umlObject, getModule());

                    graph = activityGraphBuilder.getGraph();
                    try {
                        // An existing layout file is applied to the graph. A corrupt file is
                        // overwritten with the freshly built layout. A missing file is created,
                        // together with its folders.
                        if (target.exists()) {
                            try {
							    graph.readLayout(target);
                            }
                            catch (UmlGraphFileCorruptException e) {
                                graph.saveLayout(target);
                            }
                        }
                        else {
                            targetFolder.mkdirs();
                            graph.saveLayout(target);
                        }
                    }
                    catch (FileNotFoundException e) {
                        // layout file not accessible, the graph is used as built
                    }
			    }
                else {
                    logger.info("ActivityDiagramPanel.createGraph(): no diagram for name '" + getDiagramName() + "'");
                }
            }
            else {
                logger.info("ActivityDiagramPanel.createGraph(): no UML tree");
            }
        }
        return graph;
    }

    /**
     * Looks up the diagram cell for a tree path. A path that ends in a GenericFlow gives null.
     * Otherwise the nearest Activity is searched from the leaf upward, and if none is found the
     * last component is used; its own cell or the first cell of a child is returned.
     */
    @Override
    protected Object getCell(Object aRoot) {
        UmlCell result = null;
        if (aRoot instanceof TreePath) {
            Object o = ((TreePath)aRoot).getLastPathComponent();
            if (!(o instanceof GenericFlow)) {
                Object[] p = ((TreePath)aRoot).getPath();
                for (int i = p.length - 1; i > -1; i--) {
                    if (p[i] instanceof Activity) {
                        o = p[i];
                        break;
                    }
                }
                UmlGraph graph = getGraph();
                if (graph != null) {
                    Object[] cells = graph.getCells();
                    if (cells != null) {
                        for (Object cellObject : cells) {
                            if (cellObject instanceof UmlCell) {
                                UmlCell cell = (UmlCell)cellObject;
                                Object userObject = cell.getUserObject();
                                if (userObject instanceof UmlObject) {
                                    UmlObject umlObject = ((UmlObject)userObject).getParent();
                                    // The first cell whose user object is the target or has it
                                    // as parent wins, and the search stops there.
                                    if (o.equals(userObject) || o.equals(umlObject)) {
                                        result = cell;
                                        break;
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

    /**
     * Redraws only when "ignore.caught.errors" has changed. The field is updated after
     * showDiagram, so code running during the redraw still sees the old value.
     */
    public void projectSettingsChange(ProjectEvent aProjectEvent) {
        boolean ignore = aProjectEvent.getProject().getGenericValue("ignore.caught.errors", false);
        if (ignoreCaughtErrors != ignore) {
            setDirty(true);
            showDiagram();
            ignoreCaughtErrors = ignore;
        }
    }
}
