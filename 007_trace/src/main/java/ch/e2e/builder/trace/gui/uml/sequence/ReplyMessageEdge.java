/*
 * Dashed message edge labelled "return". The two hooks called from the MessageEdge constructor
 * collect what the reply carries. Parameters come from a Testcase's response watches or flow
 * output, or from an Adapter's output or error message, and adapter output comes from the
 * Adapter's AdapterIO. Whether an error is found sets both the model's error flag and the edge
 * colour. With a postprocessor the edge becomes selectable and shows the postprocessor as an extra
 * label.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.AdapterIO;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.builder.trace.testcase.uml.Flow;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.Postprocessor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.jgraph.graph.Port;

public class ReplyMessageEdge extends MessageEdge {

	private static final String RETURN = "return";
	
	public ReplyMessageEdge(Object userObject, Port sourcePort, Port targetPort, E2EBuilderModule module) {
		this(userObject, null, sourcePort, targetPort, module);
	}

	public ReplyMessageEdge(Object userObject, Postprocessor postprocessor,
			Port sourcePort, Port targetPort, E2EBuilderModule module) {

		super(userObject, postprocessor, sourcePort, targetPort, module);
		initialize(postprocessor);
	}

	private void initialize(Postprocessor postprocessor) {
		
		// An x of 500 centres the label along the edge in JGraph's per-mille scale. The
		// postprocessor label uses y -11 against 10 here, so it sits on the other side of the
		// line.
		UmlGraphConstants.setLabelPosition(attributes, new Point2D.Double(500, 10));
		UmlGraphConstants.setDashPattern(attributes, UmlGraphConstants.DASH_PATTERN);
		UmlGraphConstants.setLineEnd(attributes, 4);
		
		if (postprocessor != null) {
			UmlGraphConstants.setSelectable(attributes, true);
			UmlGraphConstants.setExtraLabels(attributes, new Object[]{postprocessor});
			UmlGraphConstants.setExtraLabelPositions(attributes, new Point2D[]{new Point2D.Double(500, - 11)});
		}
	}

	/**
	 * A hand cursor signals that the menu lists have entries; null sets no cursor of its own.
	 */
	public Cursor getCursor() {
		if (parametersModel.size() > 0 || adapterIOModel.size() > 0) {
			return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		} else {
			return null;
		}
	}

	protected void initializeParameters(Object userObject) {
		
		parametersModel = new MessageDataModel();

		// Set by an RPC watch named faultcode, a Flow with errors, or an Adapter with errors.
		boolean error = false;

		if (userObject instanceof Testcase) {

			Testcase testcase = (Testcase) userObject;

			// For RPC testcases, only TestcaseWatch entries from the response watches are kept.
			if (testcase.isRPCEncoding()) {

				ArrayList watches = testcase.getResponseWatches();

				for (Object watch : watches) {
					if (watch instanceof TestcaseWatch) {
						parametersModel.add(watch);
						if (((TestcaseWatch) watch).getName().equals("faultcode")) {
							error = true;
						}
					}
				}

			} else {

				// Otherwise only the first child of the UML tree is examined, and only when it is
				// a Flow.
				Object root = testcase.getUmlTree().getChild(0);

				if (root instanceof Flow) {
					Flow flow = (Flow) root;
					if (flow.hasErrors()) {
						error = true;
					}
					DataContainer data = flow.getOutput();

					if (data != null) {
						for (int i = 0; i < data.getChildCount(); i++) {
							parametersModel.add(data.getChild(i));
						}
					}
				}
			}

		} else if (userObject instanceof Adapter) {

			Adapter adapter = (Adapter) userObject;

			// For an Adapter with errors, only the first Message child becomes the parameter list.
			// The flag and colour are set inside the loop because the method returns early. If no
			// child is a Message, the list stays empty and the common tail sets them.
			if (adapter.hasErrors()) {
				
				error = true;

				for (int i = 0; i < adapter.getChildCount(); i++) {

					Object child = adapter.getChild(i);

					if (child instanceof Message) {
						parametersModel.add(child);
						parametersModel.setHasErrors(error);
	
						UmlGraphConstants.setForeground(attributes, error ? UmlGraphConstants.ERROR_COLOR : Color.BLUE);
	
						return;
					}
				}
			} else {

				// Unlike the flow branch, there is no null check, so an adapter without errors
				// must have an output.
				DataContainer data = adapter.getOutput();
				for (int i = 0; i < data.getChildCount(); i++) {
					parametersModel.add(data.getChild(i));
				}
			}
		}

		parametersModel.setHasErrors(error);

		// Error edges take ERROR_COLOR, all others blue.
		UmlGraphConstants.setForeground(attributes, error ? UmlGraphConstants.ERROR_COLOR : Color.BLUE);
	}

	protected void initializeAdapterIO(Object userObject) {

		// Empty for every user object except an Adapter whose AdapterIO has an output container.
		adapterIOModel = new MessageDataModel();
		
		if (userObject instanceof Adapter) {

			AdapterIO io = ((Adapter) userObject).getAdapterIO();

			if (io != null) {

				DataContainer container = io.getOutput();

				if (container != null) {
	
					int n = container.getChildCount();
					for (int i = 0; i < n; i++) {
						adapterIOModel.add(container.getChild(i));
					}
				}
			}
		}
	}

	/**
	 * Shown as the edge label.
	 */
	public String toString() {
		return RETURN;
	}
}
