/*
 * Draws one test-case activity as a JGraph diagram: a title cell, a start node, then one cell per
 * visited UML object stacked top to bottom, and a final node. Visitor dispatch from the
 * constructor drives the layout, and each visit method places its cell at the shared yOffset and
 * links it by an edge from previousCell before replacing previousCell. Input data, pins and
 * references go in a left column and outputs in a right column, both aligned with the cell they
 * belong to. Every cell and edge is collected in one list and inserted into the layout cache in
 * one step, after the end node has been added. The nested Referencer gives single-letter names to
 * reference cells so that an output pin and a later input carrying the same value can be matched.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.GroupingCell;
import ch.e2e.builder.trace.gui.uml.UmlCellViewFactory;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.Action;
import ch.e2e.builder.trace.testcase.uml.Activity;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.Branches;
import ch.e2e.builder.trace.testcase.uml.Catch;
import ch.e2e.builder.trace.testcase.uml.Catches;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.builder.trace.testcase.uml.Flow;
import ch.e2e.builder.trace.testcase.uml.Function;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.Input;
import ch.e2e.builder.trace.testcase.uml.InputExpansionNode;
import ch.e2e.builder.trace.testcase.uml.InputPin;
import ch.e2e.builder.trace.testcase.uml.IteratorFlow;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.Output;
import ch.e2e.builder.trace.testcase.uml.OutputExpansionNode;
import ch.e2e.builder.trace.testcase.uml.OutputPin;
import ch.e2e.builder.trace.testcase.uml.Pin;
import ch.e2e.builder.trace.testcase.uml.Referenceable;
import ch.e2e.builder.trace.testcase.uml.RootObject;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.Throw;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectVisitor;
import ch.e2e.builder.trace.testcase.uml.ValuePin;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Visitor that turns the tree below a root UmlObject into activity-diagram cells; all of its work
 * happens in the constructor.
 */
public class ActivityGraphBuilder extends UmlObjectVisitor {
	/**
	 * Translation key for the suffix that is appended to the title of generated activities.
	 */
	private static final String GENERATED_BY_COMPILER  = "diagram.generated.by.compiler";
	/**
	 * Vertical unit for the main column: a start node moves yOffset down by 1.1*DY (132) and an
	 * action by 1.5*DY (180).
	 */
	private static final double DY = 120;

	/**
	 * Horizontal distance of data and reference cells from the main column; it is passed negated
	 * for inputs (left side) and positive for outputs (right side).
	 */
	private static final int DX_DATA = 450;
	/**
	 * Vertical gap between data cells stacked beside the same base cell.
	 */
	private static final int DY_DATA = 40;

	/**
	 * X coordinate of the main column's centre; main cells use x = X_OFFSET - width/2, so an
	 * action 210 wide starts at 445.
	 */
	private static final int X_OFFSET = 550;

	/**
	 * Holds every vertex, grouping cell and edge in creation order; the array built from it is
	 * what reaches the layout cache.
	 */
	private final ArrayList<DefaultGraphCell> cells;
	private final Testcase testcase;
	private final UmlObject root;
	private final E2ETraceModule module;
	private final UmlGraph graph;
	private final Referencer referencer;

	/**
	 * Top of the next free slot in the main column; starting at DY puts the start node at y = 120,
	 * and each compute*Bounds call moves it down.
	 */
	private int yOffset = (int) DY;
	/**
	 * The main-column cell created last; new control-flow edges start here, and pins and data
	 * cells are positioned from its bounds and attached to its parent group.
	 */
	private DefaultGraphCell previousCell = null;

	/**
	 * Created on the first getCells call so that the diagram gets exactly one final node.
	 */
	private DefaultGraphCell endCell = null;

	/**
	 * The info cell and start node must exist before visit(root) so that the first visited cell
	 * gets an edge from the start node; getCells runs after the visit so the end node goes below
	 * the last cell.
	 */
	public ActivityGraphBuilder(Testcase testcase, UmlObject root, E2ETraceModule module) {
		this.testcase = testcase;
		this.root = root;
		this.module = module;
		this.referencer = new Referencer(module);

		cells = new ArrayList<DefaultGraphCell>();
		// getTitle reads root and testcase, so both have to be assigned before this line.
		cells.add(new InfoCell(testcase, getTitle()));
		previousCell = createStartCell();

		DefaultGraphModel model = new DefaultGraphModel();
		graph = new UmlGraph(module, model, new GraphLayoutCache(model, new UmlCellViewFactory()));
		graph.setBackground(root.isGenerated() ? UmlGraphConstants.GENERATED_ACTIVITY_COLOR : Color.WHITE);
		visit(root);
		// This getCells call also creates the end node and connects it from the last visited cell.
		graph.getGraphLayoutCache().insert(getCells());
		graph.setRunDate(new Date().getTime());
	}
	/**
	 * For testcase types 24 and 40 the title is the root's name; for any other type it is the
	 * "name" attribute, or the name when that attribute is absent. Everything from the first "..."
	 * on is dropped, so "Order...v2" becomes "Order". Generated roots get the translated suffix in
	 * parentheses, and a null root yields an empty title.
	 */
	private String getTitle() {
		String title = "";
		if (root != null) {
			if (testcase.getType() == 24 || testcase.getType() == 40) {
				title = root.getName();
			} else {
				title = root.getAttribute("name");
				if (title == null) {
					title = root.getName();
				}
			}
			int index = title.indexOf("...");
			if (index > -1) {
				title = title.substring(0, index);
			}
			if (root.isGenerated()) {
				String msg = module.getTranslation(GENERATED_BY_COMPILER, "generated by the compiler");
				title += " (" + msg + ")";
			}
		}
		return title;
	}
	public UmlGraph getGraph() {
		return graph;
	}
	/**
	 * The first call appends the end node, connected from previousCell; later calls return a new
	 * array with the same cells and do not add another end node.
	 */
	public Object[] getCells() {
		if (endCell == null) {
			endCell = createEndCell();
		}
		return cells.toArray();
	}	
	@Override
	public void visit(RootObject rootObject) {
		visitChilds(rootObject);
	}
	/**
	 * Activities of type 10012 produce no cells. A childless activity becomes one action cell;
	 * otherwise each child adds its own cells in turn.
	 */
	@Override
	public void visit(Activity activity) {
		if (activity.getType() != 10012) {
			if (activity.getChildCount() == 0) {
				previousCell = createActionCell(activity);
			} else {
				visitChilds(activity);			
			}
		}
	}
	/**
	 * The action cell is built for the enclosing activity, not for the message, and nothing is
	 * drawn when the parent is not an Activity.
	 */
	@Override
	public void visit(Message message) {
		UmlObject parent = message.getParent();
		if (parent instanceof Activity) {
			previousCell = createActionCell(parent);
		}
	}
	/**
	 * Only a flow that showChildren accepts is expanded into its children; any other flow is drawn
	 * as a single action with its input and output data.
	 */
	@Override
	public void visit(Flow flow) {
		if (showChildren(flow)) {
			visitChilds(flow);
		} else {
			previousCell = createActionCell(flow);
			createIoCells(flow);
		}
	}
	/**
	 * The region has to become previousCell first, because the input node, output node and
	 * iterated action all read its bounds and join its grouping cell.
	 */
	@Override
	public void visit(IteratorFlow iteratorFlow) {
		previousCell = createExpansionRegion(iteratorFlow);
		createInputExpansionNode(iteratorFlow);
		createOutputExpansionNodes(iteratorFlow);
		createIteratedAction(iteratorFlow);
	}
	@Override
	public void visit(IOUmlObject object) {
		previousCell = createActionCell(object);
		createIoCells(object);			
	}
	@Override
	public void visit(Function function) {
		// do nothing for the moment
	}
	@Override
	public void visit(Pin pin) {
		// do nothing for the moment
	}
	/**
	 * Branches and catches are both drawn as a decision diamond; its unfolded-branches edge is
	 * added during creation.
	 */
	@Override
	public void visit(Branches branches) {
		previousCell = createDecisionCell(branches);
	}
	@Override
	public void visit(Catches catches) {
		previousCell = createDecisionCell(catches);
	}
	@Override
	public void visit(Action action) {
		previousCell = createSignalCell(action);
		createIoCells(action);
	}
	@Override
	public void visit(Throw t) {
		previousCell = createThrowCell(t);
	}

	// Utility methods
	// -------------------------------

	private boolean isRoot(UmlObject object) {
		return object == root;
	}
	/**
	 * True only for the root: always when it is a GenericFlow, and for any other flow only when
	 * its parent is not an IteratorFlow.
	 */
	private boolean showChildren(Flow flow) {
		return isRoot(flow) && (flow instanceof GenericFlow || !(flow.getParent() instanceof IteratorFlow));
	}

	// Create cells
	// -------------------------------

	private DefaultGraphCell createStartCell() {
		// The start node takes the first slot, at y = yOffset, and moves yOffset down by 132.
		InitialNodeCell cell = new InitialNodeCell();
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeStartBounds());
		cell.addPort();

		return cell;
	}
	/**
	 * The action is placed in the next slot, connected from the current previousCell, and wrapped
	 * in its own GroupingCell. The caller then stores it as previousCell, so the edge always
	 * points from the earlier cell to this one.
	 */
	private DefaultGraphCell createActionCell(UmlObject object) {
		assert object != null;

		ActionCell cell = new ActionCell(object, module);		
		cell.addPort();
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeActionBounds());				
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		connect(previousCell, cell, false);

		// Pins and expansion nodes are later added to this group through previousCell.getParent(),
		// so the group must exist before createIoCells runs.
		GroupingCell container = new GroupingCell();
		container.add(cell);
		cells.add(container);		

		return cell;
	}
	/**
	 * A dashed box 290 by 130 that uses the error colour when the iterator flow reports errors;
	 * the input, output and iterated-action cells are laid out inside it.
	 */
	private DefaultGraphCell createExpansionRegion(IteratorFlow iteratorFlow) {
		assert iteratorFlow != null;

		ExpansionRegionCell cell = new ExpansionRegionCell(iteratorFlow, module);
		cell.addPort();
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeExpansionRegionBounds());
		UmlGraphConstants.setDashedBorder(attributes, true);
		UmlGraphConstants.setOpaque(attributes, true);
		if (iteratorFlow.hasErrors()) {
			UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ERROR_COLOR);
		} else {
			UmlGraphConstants.setBackground(attributes, UmlGraphConstants.EXPANSION_REGION_COLOR);			
		}
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		connect(previousCell, cell, false);

		GroupingCell container = new GroupingCell();
		container.add(cell);
		cells.add(container);		

		return cell;
	}
	/**
	 * A 10-by-30 node sits across the region's left edge: for a region at x = 405 and y = Y it is
	 * at (400, Y+20). An InputExpansionNode shows either a reference cell or its data to the left.
	 * A plain Input shows its first child as data. A leaf node shows nothing beside it.
	 */
	private void createInputExpansionNode(IteratorFlow iteratorFlow) {
		DataContainer input = iteratorFlow.getInput();

		if (input instanceof InputExpansionNode) {
			InputExpansionNode node = (InputExpansionNode)input;
			InputExpansionNodeCell cell = new InputExpansionNodeCell(node, module);
			cell.addPort();
			cells.add(cell);
			((DefaultGraphCell)previousCell.getParent()).add(cell);
			UmlGraphConstants.setBackground(cell.getAttributes(), 
					UmlGraphConstants.getBackground(previousCell.getAttributes()));
			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());
			Rectangle2D inputCellBounds = new Rectangle2D.Double(bounds.getX() - 5, bounds.getY() + 20, 10, 30);
			UmlGraphConstants.setBounds(cell.getAttributes(), inputCellBounds);

			if (!node.isLeaf()) {
				if (node.usesReference()) {
					ReferenceCell refCell = referencer.add(node);
					createReferenceCell(cell, refCell, -DX_DATA, 0);
				} else {
					Data data = node.getData();
					createDataCell(cell, data, -DX_DATA, 0);
				}
			}
		} else if (input instanceof Input) {
			Input node = (Input)input;
			InputExpansionNodeCell cell = new InputExpansionNodeCell(node, module);
			cell.addPort();
			cells.add(cell);
			((DefaultGraphCell)previousCell.getParent()).add(cell);
			UmlGraphConstants.setBackground(cell.getAttributes(), 
					UmlGraphConstants.getBackground(previousCell.getAttributes()));
			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());
			Rectangle2D inputCellBounds = new Rectangle2D.Double(bounds.getX() - 5, bounds.getY() + 20, 10, 30);
			UmlGraphConstants.setBounds(cell.getAttributes(), inputCellBounds);

			if (!node.isLeaf()) {
				Data data = (Data)node.getChild(0);
				createDataCell(cell, data, -DX_DATA, 0);
			}
		}
	}
	/**
	 * One output node sits across the region's right edge, at x = 405 + 290 - 5 = 690 for the
	 * standard region. Each output child becomes a data cell on the right, the i-th one 40*i
	 * lower, and no node is drawn when there are no children.
	 */
	private void createOutputExpansionNodes(IteratorFlow iteratorFlow) {
		DataContainer dataContainer = iteratorFlow.getOutput();
		if (dataContainer != null && dataContainer.getChildCount() > 0) {
			OutputExpansionNodeCell cell = new OutputExpansionNodeCell(dataContainer, module);
			cell.addPort();
			cells.add(cell);
			((DefaultGraphCell)previousCell.getParent()).add(cell);
			UmlGraphConstants.setBackground(cell.getAttributes(), 
					UmlGraphConstants.getBackground(previousCell.getAttributes()));
			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());
			Rectangle2D outputCellBounds = new Rectangle2D.Double(bounds.getMaxX() - 5, bounds.getY() + 20, 10, 30);
			UmlGraphConstants.setBounds(cell.getAttributes(), outputCellBounds);

			int childCount = dataContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				Data data = (Data)dataContainer.getChild(i);
				createDataCell(cell, data, DX_DATA, i * DY_DATA);
			}
		}
	}
	/**
	 * Centred on the region: the region's centre is at x = 550, so the cell starts at 445, and it
	 * starts 10 above the centre line. For a region at y = Y (centre Y+65) the cell covers Y+55 to
	 * Y+115, inside the region's 130 height. It is created only when there are iterations.
	 */
	private void createIteratedAction(IteratorFlow iteratorFlow) {
		if (!iteratorFlow.getIterations().isEmpty()) {
			IteratedCell iteratedCell = new IteratedCell(iteratorFlow, module);
			iteratedCell.addPort();
			cells.add(iteratedCell);
			((DefaultGraphCell)previousCell.getParent()).add(iteratedCell);
			UmlGraphConstants.setOpaque(iteratedCell.getAttributes(), true);
			UmlGraphConstants.setBackground(iteratedCell.getAttributes(), 
					UmlGraphConstants.getBackground(previousCell.getAttributes()));			
			UmlGraphConstants.setBorderColor(iteratedCell.getAttributes(), Color.BLACK);

			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());
			Rectangle2D iterationCellBounds = new Rectangle2D.Double(
					bounds.getCenterX() - 105, bounds.getCenterY() - 10, 210, 60);
			UmlGraphConstants.setBounds(iteratedCell.getAttributes(), iterationCellBounds);

			createNonIteratedIoCells(iteratedCell, iteratorFlow);
		}
	}
	/**
	 * Non-iterated inputs are stacked upwards so that the last one lines up with the iterated
	 * cell: with 3 inputs, --n yields 2, 1, 0 and offsets of -80, -40 and 0. Outputs run downwards
	 * at 0, 40, 80.
	 */
	private void createNonIteratedIoCells(IteratedCell iteratedCell, IteratorFlow iteratorFlow) {
		List<Data> dataList = iteratorFlow.getNonIteratedInputs();
		int n = dataList.size();
		for (Data data : dataList) {
			createDataCell(iteratedCell, data, - DX_DATA, --n * - DY_DATA);
		}

		dataList = iteratorFlow.getNonIteratedOutputs();
		n = 0;
		for (Data data : dataList) {
			createDataCell(iteratedCell, data, DX_DATA, n++ * DY_DATA);
		}
	}

	/**
	 * No port is added here, because connect uses the DecisionCell's own entry and success ports.
	 * The unfolded-branches edge is created right after the incoming edge.
	 */
	private DefaultGraphCell createDecisionCell(UmlObject object) {
		assert object instanceof Branches || object instanceof Catches;
		DecisionCell cell = new DecisionCell(object);
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeDecisionBounds());
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBackground(attributes, Color.WHITE);
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		connect(previousCell, cell, false);
		createUnfoldedBranchesEdge(cell);

		return cell;
	}
	/**
	 * Drawn like an action, but filled with the action colour, or the error colour when the action
	 * has errors.
	 */
	private DefaultGraphCell createSignalCell(Action action) {
		assert action != null;
		DefaultGraphCell cell = new SignalCell(action, module);
		cell.addPort();
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeActionBounds());
		UmlGraphConstants.setOpaque(attributes, true);
		if (action.hasErrors()) {
			UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ERROR_COLOR);
		} else {
			UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ACTION_COLOR);
		}
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		connect(previousCell, cell, false);

		GroupingCell container = new GroupingCell();
		container.add(cell);
		cells.add(container);		

		return cell;
	}
	private DefaultGraphCell createThrowCell(Throw t) {
		assert t != null;
		DefaultGraphCell cell = new ThrowCell(t, module);
		cell.addPort();
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeActionBounds());
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBackground(attributes, UmlGraphConstants.THROW_COLOR);
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		connect(previousCell, cell, false);

		GroupingCell container = new GroupingCell();
		container.add(cell);
		cells.add(container);		

		return cell;
	}	
	/**
	 * Inputs are drawn before outputs, and both attach to previousCell, so the caller must have
	 * assigned the new action to previousCell first.
	 */
	private void createIoCells(IOUmlObject object) {
		createInput(object);
		createOutput(object);			
	}
	private void createInput(IOUmlObject object) {
		createValuePins(object);
		createInputPins(object);
		createInputCells(object);
	}
	/**
	 * All value pins share one 10-by-10 cell centred a quarter of the way along the top edge: for
	 * an action at x = 445 that is 445 + 52.5 - 5 = 497.5, starting 9 above the top edge. Value
	 * pins get no data cells.
	 */
	private void createValuePins(IOUmlObject object) {
		List<ValuePin> pins = object.getValuePins();
		if (pins.size() > 0) {
			Color color = UmlGraphConstants.getBackground(previousCell.getAttributes());
			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());

			ValuePinCell pinCell = new ValuePinCell(pins, module);
			cells.add(pinCell);
			UmlGraphConstants.setBackground(pinCell.getAttributes(), color);
			Rectangle2D pinCellBounds = new Rectangle2D.Double(
					bounds.getX() + 0.25 * bounds.getWidth() - 5, bounds.getY() - 9, 10, 10);
			UmlGraphConstants.setBounds(pinCell.getAttributes(), pinCellBounds);
			((DefaultGraphCell)previousCell.getParent()).add(pinCell);
		}		
	}
	/**
	 * All input pins share one cell on the left edge, a quarter of the way down, and each pin then
	 * gets a reference cell or a data cell stacked above the plain inputs.
	 */
	private void createInputPins(IOUmlObject object) {
		List<InputPin> pins = object.getInputPins();
		if (!pins.isEmpty()) {
			Color color = UmlGraphConstants.getBackground(previousCell.getAttributes());
			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());

			InputPinCell pinCell = new InputPinCell(pins, module);
			pinCell.addPort();
			cells.add(pinCell);
			UmlGraphConstants.setBackground(pinCell.getAttributes(), color);
			Rectangle2D pinCellBounds = new Rectangle2D.Double(
					bounds.getX() - 9, bounds.getY() + 0.25 * bounds.getHeight(), 10, 10);
			UmlGraphConstants.setBounds(pinCell.getAttributes(), pinCellBounds);
			((DefaultGraphCell)previousCell.getParent()).add(pinCell);

			// n counts every input that is not a value pin. With 4 inputs, 2 input pins and 1
			// value pin, n = 3, so the pins get offsets -80 and -40, and createInputCells then
			// puts the one plain input at 0 just below them.
			int n = object.getInput().getChildCount() - object.getValuePins().size();
			for (InputPin pin : pins) {
				if (pin.usesReference()) {
					ReferenceCell cell = referencer.add(pin);
					createReferenceCell(pinCell, cell, -DX_DATA, --n * -DY_DATA);
				} else {
					Data data = pin.getData();
					createDataCell(pinCell, data, -DX_DATA, --n * -DY_DATA);
				}
			}
		}
	}
	/**
	 * n starts after the pin rows, so plain inputs take the rows closest to the action; data that
	 * a pin already shows is skipped.
	 */
	private void createInputCells(IOUmlObject object) {
		Input input = (Input)object.getInput();
		if (input != null) {
			int nChildren = input.getChildCount();
			int n = nChildren - object.getInputPins().size() 
					- object.getValuePins().size();
			for (int i = 0; i < nChildren; i++) {
				Data data = (Data)input.getChild(i);
				if (!connectedThroughPin(data, object)) {				
					createDataCell(previousCell, data, - DX_DATA, --n * - DY_DATA);
				}
			}
		}		
	}
	private void createOutput(IOUmlObject object) {
		createOutputPins(object);
		createOutputCells(object);		
	}
	/**
	 * n starts at the number of output pins, so plain outputs go below the pin data: with 2 pins,
	 * the pins use 0 and 40 and plain outputs start at 80.
	 */
	private void createOutputCells(IOUmlObject object) {
		Output output = (Output)object.getOutput();
		if (output != null) {
			int n = object.getOutputPins().size();
			for (int i = 0; i < output.getChildCount(); i++) {
				Data data = (Data)output.getChild(i);
				if (!connectedThroughPin(data, object)) {				
					createDataCell(previousCell, data, DX_DATA, n++ * DY_DATA);
				}
			}
		}				
	}
	/**
	 * One shared cell on the right edge, a quarter of the way down, with each pin's reference or
	 * data cell stacked downwards on the right from offset 0.
	 */
	private void createOutputPins(IOUmlObject object) {
		List<OutputPin> pins = object.getOutputPins();
		if (pins.size() > 0) {
			Color color = UmlGraphConstants.getBackground(previousCell.getAttributes());
			Rectangle2D bounds = UmlGraphConstants.getBounds(previousCell.getAttributes());
			OutputPinCell pinCell = new OutputPinCell(pins, module);
			pinCell.addPort();
			cells.add(pinCell);
			UmlGraphConstants.setBackground(pinCell.getAttributes(), color);
			Rectangle2D pinCellBounds = new Rectangle2D.Double(
					bounds.getMaxX() - 1, bounds.getY() + 0.25 * bounds.getHeight(), 10, 10);
			UmlGraphConstants.setBounds(pinCell.getAttributes(), pinCellBounds);
			((DefaultGraphCell)previousCell.getParent()).add(pinCell);

			int n = 0;
			for (OutputPin pin : pins) {
				if (pin.usesReference()) {
					ReferenceCell cell = referencer.add(pin);
					createReferenceCell(pinCell, cell, DX_DATA, n++ * DY_DATA);
				} else {
					Data data = pin.getData(); 
					createDataCell(pinCell, data, DX_DATA, n++ * DY_DATA);
				}
			}
		}
	}
	/**
	 * A null cell, such as one for a reference name seen before or never registered, only logs a
	 * warning. A positive offset means the output side: the edge runs from base to reference and x
	 * is 530 + offset. A negative offset means the input side: the edge runs from reference to
	 * base and x is 550 + offset. The cell is then translated by (x, y) around the base's vertical
	 * centre.
	 */
	private void createReferenceCell(DefaultGraphCell baseCell, ReferenceCell cell, int xOffset, int yOffset) {
		if (cell != null) {
			cells.add(cell);
			Rectangle2D baseBounds = UmlGraphConstants.getBounds(baseCell.getAttributes());
			double x, y;
			if (xOffset > 0) {
				connect(baseCell, cell, false);
				x = X_OFFSET - 20 + xOffset;
				y = baseBounds.getCenterY() - 10 + yOffset;
			} else {
				connect(cell, baseCell, false);
				x = X_OFFSET + xOffset;
				y = baseBounds.getCenterY() - 10 + yOffset;
			}
			cell.getAttributes().translate(x, y);
		} else LOGGER.warning("No reference cell for " + 
				baseCell.getClass().getSimpleName() + " '" + baseCell + "'");
	}
	/**
	 * Data counts as shown through a pin when its original name equals the name of any input,
	 * output or value pin; the search stops at the first match.
	 */
	private boolean connectedThroughPin(Data data, IOUmlObject object) {
		boolean throughPin = false;		
		String key = data.getOriginalName();
		for (Pin pin : object.getInputPins()) {
			if (pin.getName().equals(key)) {
				throughPin = true;
				break;
			}
		}
		if (!throughPin) {
			for (Pin pin : object.getOutputPins()) {
				if (pin.getName().equals(key)) {
					throughPin = true;
					break;
				}
			}			
		}
		if (!throughPin) {
			for (Pin pin : object.getValuePins()) {
				if (pin.getName().equals(key)) {
					throughPin = true;
					break;
				}
			}			
		}
		return throughPin;
	}
	/**
	 * The data cell takes the mock-adapter colour when the base cell wraps a mockup Adapter.
	 * Passing data to connect lets a transformed value label its edge. Outputs are translated to x
	 * = 390 + offset (840 for DX_DATA) and inputs to 550 + offset (100).
	 */
	private void createDataCell(DefaultGraphCell base, Data data, int xOffset, int yOffset) {
		ClassCell cell = new ClassCell(data, module);
		Object userObject = base.getUserObject();
		if (userObject instanceof Adapter && ((Adapter)userObject).isMockup()) {
			UmlGraphConstants.setBackground(cell.getAttributes(), UmlGraphConstants.MOCK_ADAPTER_COLOR);
		}

		cell.addPort();
		cells.add(cell);

		Rectangle2D baseBounds = UmlGraphConstants.getBounds(base.getAttributes());
		double x;
		if (xOffset > 0) {			
			connect(base, cell, data, false);
			x = X_OFFSET - 160 + xOffset;
		} else {
			connect(cell, base, data, false);
			x = X_OFFSET + xOffset;
		}
		double y = baseBounds.getCenterY() - 10 + yOffset;
		cell.getAttributes().translate(x, y);
	}
	/**
	 * Uses the current yOffset without moving it, so it sits right below the space reserved by the
	 * last cell.
	 */
	private DefaultGraphCell createEndCell() {
		FinalNodeCell cell = new FinalNodeCell();
		cell.addPort();
		cells.add(cell);
		AttributeMap attributes = cell.getAttributes();
		UmlGraphConstants.setBounds(attributes, computeEndBounds());
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBackground(attributes, Color.BLACK);
		connect(previousCell, cell, false);

		return cell;
	}
	private void connect(DefaultGraphCell source, DefaultGraphCell target, Boolean dashed) {
		connect(source, target, null, dashed);
	}
	/**
	 * Nothing is drawn when either end is null. A decision source uses its success port, and any
	 * other cell uses child 0, the port its creator added. A Catches source labels the edge with
	 * its last catch, colouring it green for "[nothing caught]" and orange otherwise; the edge
	 * gets no user object when that catch is the only one. Edges that touch no ClassCell are drawn
	 * 2 wide.
	 */
	private void connect(DefaultGraphCell source, DefaultGraphCell target, Object edgeUserObject, Boolean dashed) {
		if (source != null && target != null) {
			// Only a Data user object marked transformed gives the edge the "<<Transformation>>"
			// label and a tooltip.
			boolean transformed = edgeUserObject instanceof Data && ((Data)edgeUserObject).isTransformed();
			ActivityEdge edge = new ActivityEdge(transformed ? "<<Transformation>>" : null, module);
			cells.add(edge);

			AttributeMap attributes = edge.getAttributes();
			UmlGraphConstants.setRouting(attributes, GraphConstants.ROUTING_SIMPLE);
			UmlGraphConstants.setLineStyle(attributes, 11);
			UmlGraphConstants.setLineEnd(attributes, 4);
			if (transformed) {
				UmlGraphConstants.setLabelPosition(attributes, new Point2D.Double(DX_DATA + 50, -10));
				UmlGraphConstants.setToolTipText(attributes, edgeUserObject.toString());
			}

			if (source instanceof DecisionCell) {
				edge.setSource(((DecisionCell)source).getSuccessBranchPort());
				if (source.getUserObject() instanceof Branches) {
					Branches branches  = ((Branches)source.getUserObject());
					Script followedBranch = branches.getFollowedBranch();
					if (followedBranch != null) {
						edge.setLabel("branching expression");
						edge.setUserObject(followedBranch);
					}
				} else if (source.getUserObject() instanceof Catches) {
					Catches catches  = ((Catches)source.getUserObject());
					int nCatches = catches.getChildCount();
					Catch c = (Catch)catches.getChild(nCatches - 1);
					if (nCatches <= 1 && c.getUmlLabel().equals("[nothing caught]")) {
						edge.setUserObject(null);
					} else {
						edge.setUserObject(c);
						if (c.getUmlLabel().equals("[nothing caught]")) {
							UmlGraphConstants.setForeground(edge.getAttributes(), UmlGraphConstants.GREEN);
						} else {
							UmlGraphConstants.setForeground(edge.getAttributes(), UmlGraphConstants.ORANGE);
						}
					}
				}
			} else {
				edge.setSource(source.getChildAt(0));
			}

			if (target instanceof DecisionCell) {
				edge.setTarget(((DecisionCell)target).getEntryPort());
			} else {
				edge.setTarget(target.getChildAt(0));
			}
			if (!(source instanceof ClassCell) && !(target instanceof ClassCell)) {
				UmlGraphConstants.setLineWidth(attributes, 2f);
			}
			if (dashed != null && dashed) {
				UmlGraphConstants.setDashPattern(attributes, UmlGraphConstants.DASH_PATTERN);
			}
		}
	}
	/**
	 * An invisible, non-resizable 4-by-4 cell placed 200 to the right of the diamond gives the
	 * side edge a target. Catches get a dashed "[not followed branches]" edge that also shows the
	 * first catch's label when there is more than one catch; Branches get an UnfoldedBranchesEdge.
	 */
	private void createUnfoldedBranchesEdge(DecisionCell cell) {
		Rectangle2D bounds = UmlGraphConstants.getBounds(cell.getAttributes());
		bounds = new Rectangle2D.Double(bounds.getMaxX() + 200, bounds.getCenterY(), 4, 4);
		DefaultGraphCell dummy = new DefaultGraphCell();
		dummy.addPort();
		cells.add(dummy);
		UmlGraphConstants.setBounds(dummy.getAttributes(), bounds);
		UmlGraphConstants.setSizeable(dummy.getAttributes(), false);
		UmlGraphConstants.setOpaque(dummy.getAttributes(), false);

		DefaultEdge edge;
		if (cell.getUserObject() instanceof Catches) {
			Catches catches = (Catches)cell.getUserObject();
			edge = new DefaultEdge("[not followed branches]");
			if (catches.getChildCount() > 1) {
				Catch c = (Catch)catches.getChild(0);
				UmlGraphConstants.setExtraLabels(edge.getAttributes(),
						new String[] { c.getUmlLabel() });
				UmlGraphConstants.setExtraLabelPositions(edge.getAttributes(),
						new Point2D[] { new Point2D.Double(DX_DATA + 50, 14) });
			}
			UmlGraphConstants.setDashPattern (edge.getAttributes(), UmlGraphConstants.DASH_PATTERN);
			UmlGraphConstants.setLabelAlongEdge (edge.getAttributes(), true);
		} else {
			Branches branches = (Branches)cell.getUserObject();
			edge = new UnfoldedBranchesEdge(branches, module);			
		}
		edge.setSource(cell.getUnfoldedBranchesPort());
		edge.setTarget(dummy.getChildAt(0));
		cells.add(edge);
	}
	/**
	 * Each layout method centres its box on X_OFFSET at the current yOffset and then reserves
	 * height: 132 for the start node, 180 for an action, 250 for a region and 170 for a decision.
	 */
	private Rectangle2D computeStartBounds() {
		double x = X_OFFSET - 12;
		double y = yOffset;
		yOffset += 1.1*DY;
		return new Rectangle2D.Double(x, y, 24, 24);
	}
	private Rectangle2D computeActionBounds() {
		double x = X_OFFSET - 105;
		double y = yOffset;
		yOffset += 1.5*DY;
		return new Rectangle2D.Double(x, y, 210, 60);
	}
	private Rectangle2D computeExpansionRegionBounds() {
		double x = X_OFFSET - 145;
		double y = yOffset;
		yOffset += 250.0;
		return new Rectangle2D.Double(x, y, 290, 130);
	}
	private Rectangle2D computeDecisionBounds() {
		double x = X_OFFSET - 25;
		double y = yOffset;
		yOffset += 170.0;
		return new Rectangle2D.Double(x, y, 50, 50);
	}
	private Rectangle2D computeEndBounds() {
		double x = X_OFFSET - 12;
		return new Rectangle2D.Double(x, yOffset, 24, 24);
	}

	/**
	 * Maps each output pin's external name to a letter (refMap) and to the output-side reference
	 * cell (cellMap), so that a later input with the same external name gets a matching cell with
	 * the same letter.
	 */
	private static class Referencer {
		private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
				'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

		private final E2EBuilderModule module;			
		private final Map<String, String> refMap;
		private final Map<String, ReferenceCell> cellMap;

		private Referencer(E2EBuilderModule module) {
			this.module = module;
			this.refMap = new HashMap<String, String>();
			this.cellMap = new HashMap<String, ReferenceCell>();
		}
		/**
		 * Only the output pins of an action add new references.
		 */
		public ReferenceCell add(OutputPin pin) {
			// Throws once 26 names are used, because newReferenceName indexes LETTERS by the
			// current count and only A to Z exist.
			if (size() > 25) throw new ArrayIndexOutOfBoundsException(size());

			String externalName = pin.getExternalName();
			String refName = refMap.get(externalName);
			ReferenceCell refCell = null;
			// A cell is created only the first time an external name appears; for a repeated name
			// null is returned and createReferenceCell logs a warning. The pin's external name is
			// replaced by its letter.
			if (refName == null) {
				refName = newReferenceName();
				refMap.put(externalName, refName);					
				refCell = new ReferenceCell(refName, pin.getData(), module);
				refCell.addPort();
				cellMap.put(externalName, refCell);
				pin.setExternalName(refName);
			}

			return refCell;
		}
		public List<ReferenceCell> add(OutputExpansionNode node) {
			if (size() > 25) throw new ArrayIndexOutOfBoundsException(size());

			List<ReferenceCell> referenceCells;
			int childCount = node.getChildCount();
			if (childCount > 0) {
				referenceCells = new ArrayList<ReferenceCell>(childCount);
			} else referenceCells = Collections.emptyList();
			
			return referenceCells;
		}
		/**
		 * Returns null when no output registered this name. Otherwise the new input-side cell
		 * takes the data held by the output-side cell, that cell then takes this input's data, and
		 * the input is renamed to the shared letter.
		 */
		public ReferenceCell add(Referenceable referenceable) {
			String externalName = referenceable.getExternalName();
			String refName = refMap.get(externalName);
			ReferenceCell refCell = null;
			if (refName != null) {
				ReferenceCell cell = cellMap.get(externalName);
				if (cell != null) {
					refCell = new ReferenceCell(refName, cell.getUserObject(), module);
					refCell.addPort();
					cell.setUserObject(referenceable.getData());
					referenceable.setExternalName(refName);
				} else {
					LOGGER.warning("No reference cell found for '" + externalName + "'");
				}
			}

			return refCell;
		}
		private String newReferenceName() {
			// Called before the new name is put into refMap, so the first name is 'A', the second
			// 'B', and so on.
			return String.valueOf(LETTERS[size()]);
		}
		private int size() {
			return refMap.size();
		}
	}
}
