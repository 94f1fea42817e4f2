package ch.e2e.builder.trace.testcase.uml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A flow iterating over a list: an {@link InputExpansionNode} holds the iterated input, an
 * {@link OutputExpansionNode} the collected outputs, the {@link IOUmlObject} children are the
 * iterations, and further {@link Input}/{@link Output} children hold the data not iterated.
 */
public class IteratorFlow extends Flow {

	public IteratorFlow(Element element, UmlObject parent) {
		super(element, parent);
	}

	/**
	 * The input expansion node, else the first input, else null.
	 */
	@Override
	public DataContainer getInput() {
		DataContainer input = getFirstChild(InputExpansionNode.class);
		return input == null ? super.getInput() : input;
	}

	/**
	 * The output expansion node, else the first output, else null.
	 */
	@Override
	public DataContainer getOutput() {
		DataContainer output = getFirstChild(OutputExpansionNode.class);
		return output == null ? super.getOutput() : output;
	}

	public List<IOUmlObject> getIterations() {
		return getChildren(IOUmlObject.class);
	}

	public List<Data> getNonIteratedInputs() {
		List<Data> result = new ArrayList<Data>();
		for (Input input : getChildren(Input.class)) {
			if (!(input instanceof InputExpansionNode)) {
				result.addAll(input.getChildren(Data.class));
			}
		}
		return result;
	}

	public List<Data> getNonIteratedOutputs() {
		List<Data> result = new ArrayList<Data>();
		for (Output output : getChildren(Output.class)) {
			if (!(output instanceof OutputExpansionNode)) {
				result.addAll(output.getChildren(Data.class));
			}
		}
		return result;
	}

	@Override
	public int getType() {
		return withErrors(10015);
	}
}
