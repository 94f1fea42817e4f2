/*
 * Loads the tree search icons once, when the interface is first initialized, and shares them as
 * constants: a search icon plus up and down icons.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.resource.ImageLoader;

import javax.swing.ImageIcon;

/**
 * Interface for tree search icons.
 * 
 */
public interface TreeIcons {
	ImageIcon searchIcon = ImageLoader.loadIcon(
			"ch/e2e/builder/base/images/lupe.gif", true);
	ImageIcon upIcon = ImageLoader.loadIcon(
			"ch/e2e/builder/trace/images/tree.search.up.icon.gif", true);
	ImageIcon downIcon = ImageLoader.loadIcon(
			"ch/e2e/builder/trace/images/tree.search.down.icon.gif", true);
}
