/*
 * Builds a jgraph sequence diagram for one testcase run: a client lifeline, a port lifeline and
 * one lifeline per distinct backend, joined by call and reply message edges. The constructor
 * creates the graph. It then either adds a single info cell when there is no tree, or walks the
 * UmlTree through the visitor methods, which record the preprocessor, postprocessor, root object
 * and the adapters used. After the walk, the tree visit gives every lifeline one height and
 * creates the lifelines client first, port second and backends last, because later steps fetch the
 * earlier lifelines by index 0 and 1. All collected cells then go into the layout cache in one
 * insert.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.UmlCellViewFactory;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.activity.InfoCell;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.uml.Activity;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.AdapterIO;
import ch.e2e.builder.trace.testcase.uml.Flow;
import ch.e2e.builder.trace.testcase.uml.Postprocessor;
import ch.e2e.builder.trace.testcase.uml.Preprocessor;
import ch.e2e.builder.trace.testcase.uml.RootObject;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.ScriptObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectVisitor;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.Port;

public class SequenceGraphBuilder extends UmlObjectVisitor {
	private static final String TITLE = "Overview: Client - Service - Backend Interactions";
	private static final double OFFSET_X = 10.0;
	private static final double BACKEND_ACTIVATION_BOX_HEIGHT = 30.0;
	private static final double BACKEND_OFFSET_X = 500.0;
	private static final double LIFELINE_SPACE = 195.0;
	private static final double LIFELINE_MIN_HEIGHT = 100.0;

	private Testcase testcase;
	private E2ETraceModule module;
	private UmlGraph graph;
	private List<DefaultGraphCell> cells;
	private List<LifelineCell> lifelines;
	private List<Adapter> adapters;
	/**
	 * Maps adapter type to target-or-source to lifeline, so adapters that share both strings draw
	 * on one lifeline; LinkedHashMap keeps creation order.
	 */
	private Map<String, Map<String, LifelineCell>> backends = new LinkedHashMap();
	/**
	 * Shared by every lifeline and set in visit(UmlTree) from the adapter count before any
	 * lifeline is created.
	 */
	private double lifelineHeight;

	/**
	 * Set while visiting and read only when the client-to-port edges are built; each stays null if
	 * the tree holds no such node.
	 */
	private Preprocessor preprocessor;
	private Postprocessor postprocessor;
	private RootObject root;

	/**
	 * The lists must exist before the visit, because the visitor methods add to them and
	 * visit(UmlTree) clears them.
	 */
	public SequenceGraphBuilder(Testcase testcase, UmlTree tree, E2ETraceModule module) {
		this.testcase = testcase;
		this.module = module;
		this.cells = new ArrayList();
		this.lifelines = new ArrayList();
		this.adapters = new ArrayList();

		initializeGraph();

		if (tree == null)
			cells.add(new InfoCell(getMessage(testcase), TITLE));
		else
			visit(tree);

		// Cells are inserted only after all are built, so the edges and the vertices that own
		// their ports go in together.
		graph.getGraphLayoutCache().insert(getCells());
		graph.setRunDate(new Date().getTime());
	}

	private String getMessage(Testcase testcase) {
		String msgKey;

		// Status 8 uses the second response watch when there are two or more, otherwise the first,
		// so it needs at least one watch; the watch's text becomes the message key itself.
		if (testcase.getStatus() == 8) {
			int idx = testcase.getResponseWatches().size() > 1 ? 1 : 0;
			Object watch = testcase.getResponseWatches().get(idx);
			msgKey = watch instanceof TestcaseWatch ? ((TestcaseWatch) watch).getValueAsString() : watch.toString();
		} else if (testcase.getStatus() == 7) {
			msgKey = "testcase.not.run.subtitle";
		} else if (!testcase.getTraceSettings().isEnabled()) {
			msgKey = "testcase.trace.not.enabled.subtitle";
		} else {
			msgKey = "testcase.compiler.trace.flag.not.set.subtitle";
		}

		return module.getTranslation(msgKey, msgKey);
	}

	private void initializeGraph() {
		DefaultGraphModel model = new DefaultGraphModel();
		graph = new UmlGraph(module, model, new GraphLayoutCache(model, new UmlCellViewFactory()));
	}

	public UmlGraph getGraph() {
		return graph;
	}

	public void visit(UmlTree tree) {
		cells.clear();
		lifelines.clear();
		backends.clear();
		// visitChilds must fill adapters first, because the height below depends on its size n:
		// max((2n+1)*30, 100) + 80, so 3 adapters give 210 + 80 = 290 and none give 100 + 80 =
		// 180.
		visitChilds(tree);
		// Calculate and adjust the height of the generated lifelines.
		lifelineHeight =
				Math.max((2 * adapters.size() + 1) * BACKEND_ACTIVATION_BOX_HEIGHT, LIFELINE_MIN_HEIGHT)
				+ 60.0
				+ 10.0
				+ 10.0;
		// Create the visual elements.
		InfoCell info = new InfoCell(testcase, TITLE);
		cells.add(info);
		// Lifelines start 35 below the info cell's bottom edge.
		double y = info.getMaxY() + 35.0;

		// The order is required: createPortLifeline reads lifelines.get(0), and
		// createBackendLifelines reads lifelines.get(1).
		createClientLifeline(y);
		createPortLifeline(y);
		createBackendLifelines(y);
	}

	public void visit(Script script) {
		visitChilds(script);
	}

	public void visit(ScriptObject object) {
		visitChilds(object);
	}

	public void visit(Preprocessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	public void visit(RootObject root) {
		this.root = root;
		cells.clear();
		lifelines.clear();
		backends.clear();
		visitChilds(root);
	}

	public void visit(Postprocessor postprocessor) {
		this.postprocessor = postprocessor;
	}

	public Object[] getCells() {
		return cells.toArray();
	}

	public void visit(Flow flow) {
		visitChilds(flow);
	}

	public void visit(Activity activity) {
		visitChilds(activity);
	}

	public void visit(Adapter adapter) {
		// Mockup adapters are collected directly; others are visited with AdapterIO.class and
		// reach the list only through visit(AdapterIO).
		if (adapter.isMockup()) {
			adapters.add(adapter);
		} else {
			visitChilds(adapter, AdapterIO.class);
		}
	}

	/**
	 * Adds the parent adapter once for each AdapterIO with a target or source, so one adapter can
	 * appear several times and then gets one activation box and one edge pair per entry.
	 */
	public void visit(AdapterIO adapterIO) {
		if (adapterIO.getTarget() != null || adapterIO.getSource() != null)
			adapters.add((Adapter) adapterIO.getParent());
	}

	/**
	 * The client sits at x 10; its box starts 55 below the lifeline top and is lifelineHeight - 85
	 * tall, so 95 when lifelineHeight is 180.
	 */
	private void createClientLifeline(double y) {
		LifelineCell lifeline = new LifelineCell(":Client", OFFSET_X, y, lifelineHeight);
		cells.addAll(lifeline.getCells());
		lifelines.add(lifeline);
		// Create the activation box for the client.
		ActivationBoxCell activationBox =
				new ActivationBoxCell(
						y
						+ 25.0
						+ 30.0,
						lifelineHeight
						- 60.0
						- 25.0);
		cells.add(activationBox);
		// Add the activation box to the client lifeline.
		lifeline.addActivationBox(activationBox);
	}

	/**
	 * The port box starts 10 lower and is 10 shorter than the client box, so with lifelineHeight
	 * 180 it is 85 tall and starts at y + 65.
	 */
	private void createPortLifeline(double y) {
		LifelineCell lifeline = new LifelineCell(getPorttype(), OFFSET_X + LIFELINE_SPACE, y, lifelineHeight);
		cells.addAll(lifeline.getCells());
		lifelines.add(lifeline);
		// Create the activation box for the port.
		ActivationBoxCell activationBox =
				new ActivationBoxCell(
						y
						+ 25.0
						+ 30.0
						+ 10.0,
						lifelineHeight
						- 60.0
						- 25.0
						- 10.0);
		cells.add(activationBox);
		// Add the activation box to the port lifeline.
		lifeline.addActivationBox(activationBox);
		// Add the edges between the client activation box and the port activation box.
		LifelineCell clientLifeline = lifelines.get(0);
		ActivationBoxCell clientActivationBox = clientLifeline.getActivationBox(0);
		// Create a port that is used as the reference for the call message edge.
		Rectangle2D bounds = UmlGraphConstants.getBounds(clientActivationBox.getAttributes());
		// Port offsets use jgraph's per-mille scale: x 1000 is the right edge, and y lies 10
		// pixels down the client box, e.g. 10 / 94 * 1000 ≈ 106 for a box 95 tall, level with the
		// port box top.
		Point2D p = new Point2D.Double(1000.0, 10.0 / (bounds.getHeight() - 1.0) * 1000.0);
		Port port = (Port) clientActivationBox.addPort(p);
		cells.add(
				new CallMessageEdge(
						root,
						preprocessor,
						port,
						activationBox.getCallMessagePort(),
						module));
		// Create a port that is used as the reference for the reply message edge.
		p = new Point2D.Double(1000.0, 1000.0);
		// The point (1000, 1000) is the client box's bottom right corner, where the reply edge
		// ends.
		port = (Port) clientActivationBox.addPort(p);
		cells.add(
				new ReplyMessageEdge(
						testcase,
						postprocessor,
						activationBox.getReplyMessagePort(),
						port,
						module));
	}

	/**
	 * Backends start at x 510, and each new type/value pair moves 195 to the right; a null type,
	 * or a null target together with a null source, becomes "unkown".
	 */
	private void createBackendLifelines(double y) {
		double x = BACKEND_OFFSET_X + OFFSET_X;
		double dx = LIFELINE_SPACE;
		// Create the lifelines for each adapter used by the testcase run.
		for (Adapter adapter : adapters) {
			String type = adapter.getAdapterType();
			if (type == null) {
				type = "unkown";
			}
			String value = adapter.getTarget();
			if (value == null) {
				value = adapter.getSource();
			}
			if (value == null) {
				value = "unkown";
			}
			Map<String, LifelineCell> backend = backends.get(type);
			if (backend == null) {
				backend = new LinkedHashMap();
				backends.put(type, backend);
			}
			LifelineCell lifeline = backend.get(value);
			if (lifeline == null) {
				lifeline = new LifelineCell(type + ":" + value, x, y, lifelineHeight);
				cells.addAll(lifeline.getCells());
				lifelines.add(lifeline);
				backend.put(value, lifeline);
				x += dx;
			}
		}

		// Fill the lifelines with activation boxes.
		LifelineCell portLifeline = lifelines.get(1);
		// Index 1 is the port lifeline, which is created before this method runs.
		ActivationBoxCell portActivationBox = portLifeline.getActivationBox(0);
		Rectangle2D bounds = UmlGraphConstants.getBounds(portActivationBox.getAttributes());

		// Backend boxes are 30 tall with 30 gaps, so n of them span (2n-1)*30, centered in the
		// port box; for n = 3 the port box is 195 tall and the span is 150, so the boxes start
		// 22.5, 82.5 and 142.5 below its top.
		double height = (2 * adapters.size() - 1) * BACKEND_ACTIVATION_BOX_HEIGHT;
		double yOffset = bounds.getY() + (bounds.getHeight() - height) * 0.5;
		double dy = 2 * BACKEND_ACTIVATION_BOX_HEIGHT;

		for (Adapter adapter : adapters) {
			String type = adapter.getAdapterType();
			if (type == null) {
				type = "unkown";
			}
			String value = adapter.getTarget();
			if (value == null) {
				value = adapter.getSource();
			}
			if (value == null) {
				value = "unkown";
			}
			// The lookup always succeeds, because the first loop registered every type/value pair
			// with the same null handling; the two loops must change together.
			LifelineCell lifeline = backends.get(type).get(value);
			ActivationBoxCell activationBox = new ActivationBoxCell(adapter, yOffset, 30.0);
			cells.add(activationBox);
			lifeline.addActivationBox(activationBox);
			// Add the port to the port activation box.
			Point2D p =
					new Point2D.Double(1000.0, (yOffset - bounds.getY()) / (bounds.getHeight() - 1.0) * 1000.0);
			// This call port is level with the backend box top, e.g. 22.5 / 194 * 1000 ≈ 116 for
			// the first box above.
			Port port = (Port) portActivationBox.addPort(p);
			// Add the call message edge.
			cells.add(new CallMessageEdge(adapter, port, activationBox.getCallMessagePort(), module));
			// Add a port that is used as the reference for the reply message edge.
			p =
					new Point2D.Double(
							1000.0,
							(yOffset + 30.0 - bounds.getY()) / bounds.getHeight() * 1000.0);
			// This reply port is level with the backend box bottom, e.g. 52.5 / 195 * 1000 ≈ 269;
			// here the division uses the full height, not height - 1.
			port = (Port) portActivationBox.addPort(p);
			// Add the reply message edge.
			cells.add(new ReplyMessageEdge(adapter, activationBox.getReplyMessagePort(), port, module));
			yOffset += dy;
		}
	}

	/**
	 * Uses a public getPorttype method on the testcase's runtime class when one exists and
	 * prefixes its result with ":"; any exception falls back to the root name, and with no root
	 * the label stays empty.
	 */
	private String getPorttype() {
		String name = "";
		try {
			Method m = testcase.getClass().getMethod("getPorttype");
			name = ":" + m.invoke(testcase);
		} catch (Exception e) {
			if (root != null) {
				// For "urn:a.b.c.Name", group 1 holds the last repetition "c.", which becomes
				// ":c". Names that do not match, or hold no dot, fall back to ":" plus the root name.
				Pattern p = Pattern.compile("urn:([^\\.]+\\.)*(.*)");
				Matcher m = p.matcher(root.getOriginalName());
				if (m.matches() && m.group(1) != null) {
					name = m.group(1);
					name = ":" + name.substring(0, name.length() - 1);
				} else {
					name = ":" + root.getName();
				}
			}
		}
		return name;
	}
}
