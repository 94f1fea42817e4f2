/*
 * Builds a JGraph state diagram from a test case's UML tree. The constructor does all the work in
 * order: it creates the model and graph, adds an info cell, walks the tree with the visit
 * callbacks, attaches the queued do-flows to state cells, places the signal cell and inserts every
 * collected cell at once. For each transition, the child visits fill the per-transition fields
 * with the source, target, event and flows, and then one edge joins the two cells. Each target is
 * placed under its source, so the diagram grows downward. doLayout can be called afterwards to
 * spread sibling branches into columns.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.UmlCellViewFactory;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.activity.DecisionCell;
import ch.e2e.builder.trace.gui.uml.activity.FinalNodeCell;
import ch.e2e.builder.trace.gui.uml.activity.InfoCell;
import ch.e2e.builder.trace.gui.uml.activity.InitialNodeCell;
import ch.e2e.builder.trace.gui.uml.activity.UnfoldedBranchesEdge;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.Branches;
import ch.e2e.builder.trace.testcase.uml.DefaultAction;
import ch.e2e.builder.trace.testcase.uml.DeleteStateObject;
import ch.e2e.builder.trace.testcase.uml.DoAction;
import ch.e2e.builder.trace.testcase.uml.EntryAction;
import ch.e2e.builder.trace.testcase.uml.Event;
import ch.e2e.builder.trace.testcase.uml.ExitAction;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.ParentState;
import ch.e2e.builder.trace.testcase.uml.SourceState;
import ch.e2e.builder.trace.testcase.uml.SourceStateParent;
import ch.e2e.builder.trace.testcase.uml.State;
import ch.e2e.builder.trace.testcase.uml.StateTransition;
import ch.e2e.builder.trace.testcase.uml.TargetState;
import ch.e2e.builder.trace.testcase.uml.TargetStateParent;
import ch.e2e.builder.trace.testcase.uml.TransitionAction;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectVisitor;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Visitor erstellt aus einem uml tree einen Statechart.
 */
public class StateGraphBuilder extends UmlObjectVisitor {

    private static final String STATE_DIAGRAM_TITLE = "Current State History";

    /**
     * X is the start column and also the vertical drop used for history and signal cells. DX is
     * the column step between sibling branches in doLayout. DY is the gap between a source's
     * bottom edge and the top of its target.
     */
    private static final double X = 100D;
    private static final double DX = 150D;
    private static final double DY = 50D;

    private Testcase testcase;
    private UmlObject root;
    private E2ETraceModule module;
    private DefaultGraphModel model;
    private UmlGraph graph;
    /**
     * Keyed by original name, with every cell kept per key, so a name that is reused gives several
     * cells. values() fixes the order in which cells are inserted into the graph.
     */
    private CellMap cells = new CellMap();

    /**
     * Per-transition fields: visit(StateTransition) clears them, and its child visits fill them
     * before createTransition reads them.
     */
    private StateTransition transition;
    private Event event;
    private State sourceState;
    private State targetState;
    private ParentState parentState;
    private GenericFlow transitionFlow;
    private GenericFlow entryFlow;
    private GenericFlow exitFlow;
    /**
     * FIFO queue of do-flows per state name. insertDoFlows hands one out to each state cell of
     * that name, in cell order.
     */
    private Map<String, Deque<GenericFlow>> doFlows = new HashMap<>();
    /**
     * FIFO queue of branch records per choice-state name. createTransition takes one each time
     * that state is the source of a transition.
     */
    private Map<String, Deque<Branches>> choices = new HashMap<>();

    /**
     * These stay null when a state is nested under a parent other than the root. createTransition
     * then draws no edge.
     */
    private DefaultGraphCell sourceCell;
    private DefaultGraphCell targetCell;
    private double x = X;
    /**
     * y is the running row. createInfoCell sets it and every getY call moves it to below the
     * latest source, so new initial and entry cells land on the current row.
     */
    private double y;
    /**
     * Holds only the last DefaultAction or DeleteStateObject visited; the constructor repositions
     * only that one.
     */
    private SignalCell signalCell;

    public StateGraphBuilder(Testcase testcase, UmlObject root, E2ETraceModule module) {
        this.testcase = testcase;
        this.root = root;
        this.module = module;
        initializeGraph();
        createInfoCell();
        // The info cell must exist first, because it sets the starting y that the first source
        // cells are placed at.
        visit(root);
        // Runs after the traversal, because the state cells and their do-flows are both collected
        // during it.
        insertDoFlows();
        if (signalCell != null) {
            double w = UmlGraphConstants.getBounds(signalCell.getAttributes()).getWidth();
            // Centers the signal cell on column X and moves it X below the last row. For example,
            // a width of 80 gives translate(60, y + 100).
            signalCell.getAttributes().translate(X - .5 * w, y + X);
        }
        graph.getGraphLayoutCache().insert(getCells());
        graph.setRunDate(new Date().getTime());
    }

    public UmlGraph getGraph() {
        return graph;
    }

    public Object[] getCells() {
        return cells.values().toArray();
    }

    /**
     * Lays out only when the model has a second root, starting from root index 1, the root after
     * the info cell, which is added first. Each history cell then starts again from column X, and
     * all cells are reported as changed at the end.
     */
    public void doLayout() {
        x = X;
        if (model.getRootCount() > 1) {
            Object root = model.getRootAt(1);
            model.getAttributes(root).translate(x, 0);
            layout(root, new HashSet<Object>());
            for (Object r : model.getRoots()) {
                if (r instanceof HistoryCell) {
                    x = X;
                    layout(r, new HashSet<Object>());
                }
            }
            model.cellsChanged(getCells());
        }
    }

    /**
     * Depth-first walk over outgoing edges. Each unvisited target's parent cell is shifted right
     * by the current x, and x grows by DX for each further counted edge of the same node. Because
     * x never shrinks during a walk, later branches stay to the right. For example, with x at 100,
     * three followed edges shift their targets by 100, 250 and 400. UnfoldedBranchesEdge neither
     * shifts nor counts, and the visited set keeps shared targets from being shifted twice.
     */
    private void layout(Object root, Set<Object> visited) {
        int i = 0;
        for (Object edge : DefaultGraphModel.getOutgoingEdges(model, root)) {
            Object cell = model.getParent(model.getTarget(edge));
            if (!visited.contains(cell)) {
                if (i > 0 && !(edge instanceof UnfoldedBranchesEdge)) { // kein offset, wenn choice nicht gewaehlt
                    x += DX;
                }
                model.getAttributes(cell).translate(x, 0);
                visited.add(cell);
                layout(cell, visited);
            }
            if (!(edge instanceof UnfoldedBranchesEdge)) {
                i++;
            }
        }
    }

    public void visit(UmlTree tree) {
        visitChilds(tree);
    }

    /**
     * The parent state decides below whether cells are created. After the children are visited,
     * the exit flow goes to the source cell and the entry flow to the target cell, each only when
     * that cell is a StateCell.
     */
    public void visit(StateTransition transition) {
        this.transition = transition;
        event = null;
        sourceState = null;
        targetState = null;
        sourceCell = null;
        targetCell = null;
        parentState = transition.getParentState();
        transitionFlow = null;
        entryFlow = null;
        exitFlow = null;
        visitChilds(transition);
        if (exitFlow != null && sourceCell instanceof StateCell) {
            ((StateCell) sourceCell).setExitFlow(exitFlow);
        }
        if (entryFlow != null && targetCell instanceof StateCell) {
            ((StateCell) targetCell).setEntryFlow(entryFlow);
        }
        createTransition();
    }

    public void visit(Event event) {
        this.event = event;
    }

    public void visit(SourceState state) {
        sourceState = state;
        // Cells are created only at root level, meaning no parent or a parent named like the root.
        // ENTRY and HISTORY also need the parent to be non-null. INITIAL is stored under the fixed
        // key "initial". HISTORY is placed X lower. Other types reuse an existing state-like cell
        // before creating a new one.
        switch (state.getStateType()) {
        case INITIAL:
            if (parentState == null || parentState.getOriginalName().equals(root.getOriginalName())) {
                sourceCell = CellFactory.newCell(state, x, y, module);
                cells.put("initial", sourceCell);
            }
            break;
        case ENTRY:
            if (parentState != null && parentState.getOriginalName().equals(root.getOriginalName())) {
                sourceCell = CellFactory.newCell(state, x, y, module);
                cells.put(state.getOriginalName(), sourceCell);
            }
            break;
        case HISTORY: // History state, nur fuer root
            if (parentState != null && parentState.getOriginalName().equals(root.getOriginalName())) {
                sourceCell = CellFactory.newCell(state, x, y + X, module);
                cells.put(state.getOriginalName(), sourceCell);
            }
            break;
        default:
            if (parentState == null || parentState.getOriginalName().equals(root.getOriginalName())) {
                sourceCell = getSourceCell();
                if (sourceCell == null) {
                    sourceCell = CellFactory.newCell(sourceState, x, y, module);
                    cells.put(sourceState.getOriginalName(), sourceCell);
                }
            } // else: ignore
            break;
        }
    }

    /**
     * Looks up the latest state-like cell by the source's name, then falls back to its
     * source-state parent's name. This assumes the source state's parent is a StateTransition,
     * since it is cast to one.
     */
    private DefaultGraphCell getSourceCell() {
        DefaultGraphCell cell = cells.getState(sourceState.getOriginalName());
        if (cell == null) {
            SourceStateParent sourceStateParent = ((StateTransition) sourceState.getParent()).getSourceStateParent();
            if (sourceStateParent != null) {
                cell = cells.getState(sourceStateParent.getOriginalName());
            }
        }
        return cell;
    }

    public void visit(TargetState state) {
        // The root itself gets no cell; only its children are visited.
        if (state == root) {
            visitChilds(state);
        } else {
            targetState = state;
            boolean addCell = parentState == null || parentState.getOriginalName().equals(root.getOriginalName());

            // Being the target of an INITIAL state is an error. ENTRY and HISTORY targets get no
            // cell, so targetCell stays null and no edge is drawn. Other kinds get a fresh cell
            // each time, but it is positioned and stored only at root level.
            switch (targetState.getStateType()) {
            case INITIAL:
                throw new IllegalStateException();
            case ENTRY: // Ignore
                addCell = false;
                break;
            case HISTORY: // Ignore
                addCell = false;
                break;

            case FINAL:
            case STATE:
            case FORK:
            case CHOICE:
            case EXIT:
            case TERMINATE:
            case COMPOSITE:
            case ORTHOGONAL:
            case SUBMACHINE:
                targetCell = CellFactory.newCell(targetState, module);
                break;

            // A join is reused by name, so every branch that reaches it ends at one cell. A new
            // cell is added only the first time.
            case JOIN:
                targetCell = cells.getState(targetState.getOriginalName());
                addCell = targetCell == null;
                if (addCell) {
                    targetCell = CellFactory.newCell(targetState, module);
                }
                break;
            }
            if (addCell) {
                // getX and getY read sourceCell, so they depend on the preceding SourceState visit
                // having set it.
                targetCell.getAttributes().translate(getX(), getY());
                cells.put(targetState.getOriginalName(), targetCell);
            }
        }
    }

    public void visit(TargetStateParent state) {
        if (state == root) {
            visitChilds(state);
        } else {
            // A composite target gets a new cell only when no TargetStateParent ancestor has the
            // same name, so a nested repeat of one composite is not drawn twice. Non-composite
            // types throw.
            if (isCreateCell(state)) {
                targetState = state;
                switch (targetState.getStateType()) {
                case COMPOSITE:
                case ORTHOGONAL:
                case SUBMACHINE:
                    targetCell = CellFactory.newCell(targetState, module);
                    targetCell.getAttributes().translate(getX(), getY());
                    cells.put(targetState.getOriginalName(), targetCell);
                    break;
                default:
                    throw new IllegalStateException();
                }
            }
        }
    }

    private boolean isCreateCell(TargetStateParent state) {
        String name = state.getOriginalName();
        UmlObject parent = state.getParent();
        while (parent != null) {
            if (parent instanceof TargetStateParent && parent.getOriginalName().equals(name)) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    public void visit(TransitionAction action) {
        // The first child of each action node is taken as its flow.
        transitionFlow = (GenericFlow) action.getChild(0);
    }

    public void visit(EntryAction action) {
        entryFlow = (GenericFlow) action.getChild(0);
    }

    public void visit(ExitAction action) {
        exitFlow = (GenericFlow) action.getChild(0);
    }

    public void visit(DoAction action) {
        // Child 0 is the owning state and child 1 is the flow. Flows are queued in visit order per
        // state name.
        State state = (State) action.getChild(0);
        GenericFlow flow = (GenericFlow) action.getChild(1);
        String key = state.getOriginalName();
        if (!doFlows.containsKey(key)) {
            doFlows.put(key, new ArrayDeque<GenericFlow>());
        }
        doFlows.get(key).add(flow);
    }

    /**
     * State cells get their flows in values() order. If a name has more cells than queued flows,
     * poll returns null and this throws. For example, two cells named S but one do-flow fails on
     * the second cell. Names without a queue are skipped.
     */
    private void insertDoFlows() {
        for (DefaultGraphCell cell : cells.values()) {
            if (cell instanceof StateCell) {
                Object userObject = cell.getUserObject();
                if (userObject instanceof State) {
                    String key = ((State) userObject).getOriginalName();
                    Deque<GenericFlow> flows = doFlows.get(key);
                    if (flows != null) {
                        GenericFlow flow = flows.poll();
                        if (flow == null) {
                            throw new IllegalStateException("Misssig doActivity.");
                        }
                        ((StateCell) cell).setDoFlow(flow);
                    }
                }
            }
        }
    }

    public void visit(Branches branches) {
        State state = branches.getState();
        String key = state.getOriginalName();
        if (!choices.containsKey(key)) {
            choices.put(key, new ArrayDeque<Branches>());
        }
        choices.get(key).add(branches);
    }

    public void visit(DefaultAction action) {
        // Each new action cell replaces the earlier signalCell reference, but the earlier cell
        // stays in the map.
        signalCell = new SignalCell(action, module);
        cells.put(action.getOriginalName(), signalCell);
    }

    public void visit(DeleteStateObject deleteStateObject) {
        signalCell = new SignalCell(deleteStateObject, module);
        cells.put(deleteStateObject.getOriginalName(), signalCell);
    }

    /**
     * An edge needs both cells. Cells of AbstractStateCell subclasses use their dedicated exit and
     * entry ports; any other cell uses its first child.
     */
    private void createTransition() {
        if (sourceCell != null && targetCell != null) {
            String key = sourceState.getOriginalName();
            Branches branches = choices.containsKey(key) ? choices.get(key).poll() : null;
            if (branches != null) {
                // Draws the alternatives that were not taken before the edge is made. This casts
                // the source to DecisionCell.
                createNotFollowedBranches(branches);
            }
            TransitionEdge edge = new TransitionEdge(transition, transitionFlow, event, branches, module);
            Object sourcePort = (sourceCell instanceof AbstractStateCell ? ((AbstractStateCell) sourceCell).getExitPort() : sourceCell.getChildAt(0));
            Object targetPort = (targetCell instanceof AbstractStateCell ? ((AbstractStateCell) targetCell).getEntryPort() : targetCell.getChildAt(0));
            edge.setSource(sourcePort);
            edge.setTarget(targetPort);
            cells.put(transition.getOriginalName(), edge);
        }
    }

    private void createNotFollowedBranches(Branches branches) {
        // create dummy cell
        Rectangle2D bounds = UmlGraphConstants.getBounds(sourceCell.getAttributes());
        // A 4×4 anchor 200 to the right of the source's right edge, at its vertical center, made
        // invisible and fixed in size.
        bounds = new Rectangle2D.Double(bounds.getMaxX() + 200, bounds.getCenterY(), 4, 4);
        DefaultGraphCell dummy = new DefaultGraphCell();
        dummy.addPort();
        // The keys use the number of distinct keys, so they stay unique. For example, size 7 gives
        // "decision_7" and then "notFollowedEdge8".
        cells.put("decision_" + cells.size(), dummy);
        UmlGraphConstants.setBounds(dummy.getAttributes(), bounds);
        UmlGraphConstants.setSizeable(dummy.getAttributes(), false);
        UmlGraphConstants.setOpaque(dummy.getAttributes(), false);

        // create 'not followed edge'
        DefaultEdge edge = new UnfoldedBranchesEdge(branches, module);
        edge.setSource(((DecisionCell) sourceCell).getUnfoldedBranchesPort());
        edge.setTarget(dummy.getChildAt(0));
        cells.put("notFollowedEdge" + cells.size(), edge);
    }

    /**
     * Centers the target under the source. For example, a source center of 175 and a target width
     * of 50 give 150.
     */
    private double getX() {
        Rectangle2D sourceBounds = UmlGraphConstants.getBounds(sourceCell.getAttributes());
        Rectangle2D targetBounds = UmlGraphConstants.getBounds(targetCell.getAttributes());
        return sourceBounds.getCenterX() - .5 * targetBounds.getWidth();
    }

    /**
     * Also stores the result in y. For example, a source bottom of 120 gives 170, and that becomes
     * the new current row.
     */
    private double getY() {
        return y = UmlGraphConstants.getBounds(sourceCell.getAttributes()).getMaxY() + DY;
    }

    private void initializeGraph() {
        model = new DefaultGraphModel();
        graph = new UmlGraph(module, model, new GraphLayoutCache(model, new UmlCellViewFactory()));
    }

    private void createInfoCell() {
        InfoCell cell = new InfoCell(testcase, STATE_DIAGRAM_TITLE);
        cell.addPort();
        cells.put("info", cell);
        // Starts the first row 0.6 × DY, which is 30, below the info cell.
        y = UmlGraphConstants.getBounds(cell.getAttributes()).getMaxY() + 3 * DY / 5;
    }

    /**
     * Jede SateObject fuehrt zu einem Eintrag in der CellMap. Wird eine Composite State verschachtelt, wird derselbe Name zwei mal verwendet. Es braucht eine CellMap, die pro Key
     * die Liste aller Cells liefern kann oder eine dedizierte methode fuer die letzte Cell.
     */
    private static class CellMap implements Map<String, DefaultGraphCell> {

        /**
         * Each list is ordered oldest to newest, so its last element is the latest cell for that
         * name. LinkedHashMap keeps keys in first-insertion order.
         */
        private Map<String, LinkedList<DefaultGraphCell>> map = new LinkedHashMap<String, LinkedList<DefaultGraphCell>>();

        /**
         * Counts distinct keys, not cells.
         */
        public int size() {
            return map.size();
        }

        public boolean isEmpty() {
            return map.isEmpty();
        }

        public boolean containsKey(Object key) {
            return map.containsKey(key);
        }

        public boolean containsValue(Object value) {
            boolean result = false;
            for (LinkedList<DefaultGraphCell> cells : map.values()) {
                if (cells.contains(value)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Returns the newest cell for the key. Non-String keys throw ClassCastException.
         */
        public DefaultGraphCell get(Object key) {
            if (key instanceof String) {
                LinkedList<DefaultGraphCell> cells = map.get(key);
                return cells == null ? null : cells.getLast();
            } else {
                throw new ClassCastException();
            }
        }

        /**
         * Searches from newest to oldest and skips cells of other kinds under the same key. It
         * returns the newest StateCell, ForkOrJoinCell or DecisionCell, or null if there is none.
         */
        public DefaultGraphCell getState(String key) {
            // suche von hinten nach vorne
            DefaultGraphCell state = null;
            LinkedList<DefaultGraphCell> cells = map.get(key);
            if (cells != null) {
                ListIterator<DefaultGraphCell> iterator = cells.listIterator(cells.size());
                while (state == null && iterator.hasPrevious()) {
                    DefaultGraphCell cell = iterator.previous();
                    if (cell instanceof StateCell || cell instanceof ForkOrJoinCell || cell instanceof DecisionCell) {
                        state = cell;
                    }
                }
            }
            return state;
        }

        /**
         * Entries are never removed one by one; only clear empties the map.
         */
        public DefaultGraphCell remove(Object key) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            map.clear();
        }

        public Set<String> keySet() {
            return map.keySet();
        }

        /**
         * Builds a new flat list grouped by key. A cell added later under an older key comes
         * before the cells of keys added after it, so this is not overall insertion order.
         */
        public Collection<DefaultGraphCell> values() {
            List<DefaultGraphCell> values = new ArrayList<DefaultGraphCell>();
            for (LinkedList<DefaultGraphCell> cells : map.values()) {
                values.addAll(cells);
            }
            return values;
        }

        public Set<java.util.Map.Entry<String, DefaultGraphCell>> entrySet() {
            throw new UnsupportedOperationException();
        }

        public void putAll(Map<? extends String, ? extends DefaultGraphCell> t) {
            for (java.util.Map.Entry<? extends String, ? extends DefaultGraphCell> entry : t.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Appends instead of replacing, and returns the previous newest cell, or null for a new
         * key.
         */
        public DefaultGraphCell put(String key, DefaultGraphCell value) {
            DefaultGraphCell previousValue = null;
            LinkedList<DefaultGraphCell> cells = map.get(key);
            if (cells == null) {
                cells = new LinkedList<DefaultGraphCell>();
                map.put(key, cells);
            } else {
                previousValue = cells.getLast();
            }
            cells.add(value);
            return previousValue;
        }
    }

    private static class CellFactory {

        /**
         * Only initial and final nodes get a port added here; every other kind is built by its own
         * constructor alone. Unlisted types, including plain STATE, become StateCell.
         */
        public static DefaultGraphCell newCell(State state, E2EBuilderModule module) {
            DefaultGraphCell cell = null;
            switch (state.getStateType()) {
            case INITIAL:
                cell = new InitialNodeCell();
                cell.addPort();
                break;

            case FINAL:
                cell = new FinalNodeCell();
                cell.addPort();
                break;

            case ENTRY:
                cell = new EntryCell(state);
                break;

            case EXIT:
                cell = new ExitCell();
                break;

            case FORK:
            case JOIN:
                cell = new ForkOrJoinCell(state);
                break;

            case CHOICE:
                cell = new DecisionCell(state);
                break;

            case COMPOSITE:
            case SUBMACHINE:
                cell = new CompositeCell(state, module);
                break;

            case ORTHOGONAL:
                cell = new StateCell(state.getOriginalName() + ": not implemented", module);
                break;

            case HISTORY:
                cell = new HistoryCell(state);
                break;

            case TERMINATE:
                cell = new TerminateCell();
                break;

            default:
                cell = new StateCell(state, module);
                break;
            }
            return cell;
        }

        public static DefaultGraphCell newCell(State state, double x, double y, E2EBuilderModule module) {
            DefaultGraphCell cell = newCell(state, module);
            // Shifts the cell from its own initial bounds.
            cell.getAttributes().translate(x, y);
            return cell;
        }
    }
}
