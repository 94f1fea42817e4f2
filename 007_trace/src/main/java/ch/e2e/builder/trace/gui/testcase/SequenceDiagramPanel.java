/*
 * Builds the sequence diagram graph for the current testcase from its UML tree, and keeps the node
 * layout in a file named after the diagram inside the testcase's graph folder. An existing layout
 * file is loaded. A corrupt one is overwritten with the freshly built layout, and a missing one is
 * created together with its folder.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphFileCorruptException;
import ch.e2e.builder.trace.gui.uml.sequence.SequenceGraphBuilder;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Testcase panel, which displays the sequence diagram for the testcase.<br><br>
 */
public class SequenceDiagramPanel extends DiagramPanel {

    public SequenceDiagramPanel(E2ETraceModule module) {
        super(module, "sequence.diagram");
    }

    @Override
    protected UmlGraph createGraph() {
        Testcase testcase = getTestcase();
        // Stays null when no testcase is set, so callers receive no graph.
        UmlGraph graph = null;
        if (testcase != null) {
            UmlTree umlTree = testcase.getUmlTree();

            File targetFolder = testcase.getGraphFolder();
            File target = new File(targetFolder, getDiagramName());

            SequenceGraphBuilder sequenceGraphBuilder = new SequenceGraphBuilder(testcase, umlTree, getModule());
            graph = sequenceGraphBuilder.getGraph();

            // A FileNotFoundException from reading or saving is swallowed, and the built graph is
            // still returned.
            try {
                if (target.exists()) {
                    try {
                        graph.readLayout(target);
                    } catch (UmlGraphFileCorruptException e) {
                        graph.saveLayout(target);
                    }
                } else {
                    // no layout
                    targetFolder.mkdirs();
                    graph.saveLayout(target);
                }
            } catch (FileNotFoundException e) {
                // ignore
            }
        }
        return graph;
    }
}
