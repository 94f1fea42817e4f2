package ch.e2e.ant.gui.configuration;

import ch.e2e.ant.gui.configuration.types.AntParam;
import ch.e2e.ant.gui.configuration.types.AntTarget;
import ch.e2e.util.StringTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.input.InputHandler;

/**
 * Execute an Ant Task as Transaction.
 */
public class AntExecuter {

	/**
	 * Holds an InputHandler, if one is defined
	 */
	private static InputHandler inputHandler;

	/**
	 * Holds the Ant Project to work on.
	 */
	private Project project;

	/**
	 * Holds the Ant Targets to be executed.
	 */
	private ArrayList<AntTarget> targets = new ArrayList<AntTarget>();

	/**
	 * Creates a new Instance.
	 * 
	 * @param project
	 *            The Ant Project to work on.
	 * @param targets
	 *            The Targets to execute on the Project.
	 * @param buildListener
	 *            A Ant {@link BuildListener} to be added to the Project.
	 */
	public AntExecuter(final Project project, final ArrayList<AntTarget> targets,
			final BuildListener buildListener) {
		// The listener and the shared InputHandler are attached to the project passed in, so they
		// stay on it after this executer is gone.
		super();
		this.project = project;
		this.targets = targets;
		if (buildListener != null) {
			project.addBuildListener(buildListener);
		}
		// The static handler is read only here, so a later setInputHandler call does not affect
		// executers already built.
		if (inputHandler != null) {
			project.setInputHandler(inputHandler);
		}
	}

	/**
	 * Register an Intance of {@link InputHandler} to be used by all Instances.
	 * 
	 * @param inputHandler
	 *            the InputHandler to be set on new Projects
	 */
	public static void setInputHandler(final InputHandler inputHandler) {
		AntExecuter.inputHandler = inputHandler;
	}

	/**
	 * Execute the registered Targets
	 */
	public void execute() {
		int length = targets.size();
		for (int i = 0; i < length; i++) {
			AntTarget antTarget = targets.get(i);
			final String targetName = antTarget.getName();
			final ArrayList<AntParam> params = antTarget.getParams();
			// Properties are set before each target and never cleared, so values from earlier
			// targets stay visible to later ones.
			fillParameter(params);
			project.executeTarget(targetName);
		}
	}

	/**
	 * Fill the parameters into the Ant project
	 * 
	 * @param params
	 *            the ArrayList of AntParam instances
	 */
	@SuppressWarnings("unchecked")
	private void fillParameter(final ArrayList<AntParam> params) {
		HashMap<String, String> parameter = new HashMap<String, String>();
		for (AntParam param : params) {
			// Parameters not usable for this project are skipped entirely.
			if (param.isUseable(project)) {
				// Expansion uses the project's current properties, so a parameter can refer to a
				// property set by an earlier target.
				String name = StringTools.replaceProperties(param.getName(), project.getProperties());
				String value = StringTools.replaceProperties(param.getValue(), project.getProperties());
				String property = parameter.get(name);
				if (property == null) {
					parameter.put(name, value);
				} else {
					// Parameters with the same expanded name are joined by one space in list
					// order, e.g. "-a" then "-b" gives "-a -b".
					parameter.put(name, property + " " + value);
				}
			}
		}
		for (String name : parameter.keySet()) {
			project.setProperty(name, parameter.get(name));
		}
	}
}
