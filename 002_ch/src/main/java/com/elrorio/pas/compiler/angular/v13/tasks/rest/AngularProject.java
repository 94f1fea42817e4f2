/*
 * Serializable bean describing an Angular project for transfer: a workspace path, a project name
 * and optional Node commands, each made of a hook, an order and a command line. The constructors
 * chain down to the three-argument one. Setters allow filling a default-constructed instance field
 * by field.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.rest;

import java.io.Serializable;

public class AngularProject implements Serializable {

	private String workspacePath;
	private String projectName;

	/**
	 * May be null; both shorter constructors leave it null. The array is stored by reference, not
	 * copied, so later changes to the caller's array show here.
	 */
	private NodeCommand[] nodeCommands;

	public AngularProject() {
		this(null, null);
	}

	public AngularProject(final String _workspacePath, final String _projectName) {
		this(_workspacePath, _projectName, null);
	}

	public AngularProject(final String _workspacePath, final String _projectName,
						  final NodeCommand[] _nodeCommands) {
		this.workspacePath = _workspacePath;
		this.projectName = _projectName;
		this.nodeCommands = _nodeCommands;
	}

	public String getWorkspacePath() {
		return workspacePath;
	}

	public void setWorkspacePath(String workspacePath) {
		this.workspacePath = workspacePath;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public NodeCommand[] getNodeCommands() {
		return nodeCommands;
	}

	public void setNodeCommands(NodeCommand[] nodeCommands) {
		this.nodeCommands = nodeCommands;
	}

	/**
	 * Unlike the outer class, it has no no-argument constructor, so every instance must be built
	 * with all three values.
	 */
	public static class NodeCommand implements Serializable {

		/**
		 * The two hook names defined here; hook is a plain string, so setHook and the constructor
		 * accept any value, not just these.
		 */
		public static String beforeBuildHook = "before-build";
		public static String afterBuildHook = "after-build";

		private String hook;
		private Integer order;
		private String command;

		public NodeCommand(final String _hook, final Integer _order, final String _command) {
			this.hook = _hook;
			this.order = _order;
			this.command = _command;
		}

		public String getHook() {
			return hook;
		}

		public void setHook(String hook) {
			this.hook = hook;
		}

		public Integer getOrder() {
			return order;
		}

		public void setOrder(Integer order) {
			this.order = order;
		}

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}
	}
}
