package ch.e2e.builder.trace.testcase.uml;

import java.io.File;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * A state of a state machine; attribute <code>stateType</code> holds its {@link Type} (default
 * "state"). A composite state has a diagram of its own when the trace folder holds
 * <code>&lt;filename&gt;.xml</code>.
 */
public class State extends UmlObject implements UmlObjectWithDiagram {
	public enum Type {
		STATE, INITIAL, FINAL, ENTRY, EXIT, FORK, JOIN, CHOICE, COMPOSITE, ORTHOGONAL, SUBMACHINE, HISTORY, TERMINATE
	}

	private static final int[] TYPES = { 10024, 10031, 10029, 10027, 10028, 10030, 10032, 10025, 10026, 10033, 10034,
			10046, 10035 };

	public State(Element element, UmlObject parent) {
		super(element, parent);
	}

	public Type getStateType() {
		String type = getAttribute("stateType");
		return type == null ? Type.STATE : Type.valueOf(type.toUpperCase(Locale.ENGLISH));
	}

	@Override
	public String getFilename() {
		String filename = super.getFilename();
		return filename == null ? getFilename(getOriginalName()) : filename;
	}

	/**
	 * The per-state file of the sub-diagram.
	 */
	protected File getDiagramFile() {
		return new File(getTraceFolder(), getFilename() + ".xml");
	}

	public boolean hasDiagram() {
		return getDiagramFile().exists();
	}

	@Override
	public int getType() {
		return TYPES[getStateType().ordinal()];
	}
}
