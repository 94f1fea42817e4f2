/*
 * Vertex for states that may show a type icon: the State type of the user object picks an icon
 * path, which is loaded into the cell's attributes and placed at the bottom right. A user object
 * that is not a State counts as STATE, which has no icon.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.State;
import ch.e2e.resource.ImageLoader;

import java.util.EnumMap;
import java.util.Map;

public class CompositeCell extends StateCell {
	/**
	 * Only COMPOSITE, ORTHOGONAL and SUBMACHINE have entries; any other type yields null, and no
	 * icon is set.
	 */
	private static final Map<State.Type, String> icons = new EnumMap(State.Type.class);

	static {
		icons.put(
				State.Type.COMPOSITE,
				"ch/e2e/builder/trace/images/state.diagram.composite.icon.gif");
		icons.put(
				State.Type.ORTHOGONAL,
				"ch/e2e/builder/trace/images/state.diagram.orthogonal.icon.gif");
		icons.put(
				State.Type.SUBMACHINE,
				"ch/e2e/builder/trace/images/state.diagram.submachine.icon.gif");
	}

	public CompositeCell(Object userObject, E2EBuilderModule module) {
		super(userObject, module);
		initialize();
	}

	private void initialize() {
		String iconPath = icons.get(getStateType());
		if (iconPath != null) {
			UmlGraphConstants.setIcon(attributes, ImageLoader.loadIcon(iconPath, false));
		}
		UmlGraphConstants.setIconPosition(
				attributes,
				UmlGraphConstants.IconPosition.BOTTOM_RIGHT);
	}

	private State.Type getStateType() {
		return userObject instanceof State ? ((State) userObject).getStateType() : State.Type.STATE;
	}
}
