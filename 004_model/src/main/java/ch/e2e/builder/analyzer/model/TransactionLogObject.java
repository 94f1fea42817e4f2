/*
 * Base class for the log tree nodes: it holds a parent link and leaves name, id and child access
 * to subclasses. Equality, hashing and ordering all go through getId. As a result, nodes with
 * equal ids are equal even across subclasses. getPath follows the parent links to build a
 * root-first array.
 */
package ch.e2e.builder.analyzer.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TransactionLogObject implements Comparable<TransactionLogObject>, Logging
{
	private TransactionLogObject parent;

	protected abstract void clear();

	protected abstract void delete();

	public abstract String getName();

	public abstract String getId();

	public abstract Object getChild(int index);

	public abstract int getChildCount();

	public abstract int getIndexOfChild(Object child);

	public abstract int getType();

	public TransactionLogObject getParent()
	{
		return parent;
	}

	public void setParent(final TransactionLogObject parent)
	{
		this.parent = parent;
	}

	public boolean isLeaf()
	{
		return getChildCount() == 0;
	}

	@Override
	public int hashCode()
	{
		return getId().hashCode();
	}

	@Override
	public boolean equals(final Object o)
	{
		// Equality follows compareTo, which matches hashCode because both depend only on getId.
		return (o instanceof TransactionLogObject) && (compareTo((TransactionLogObject) o) == 0);
	}

	@Override
	public int compareTo(final TransactionLogObject o)
	{
		return getId().compareTo(o.getId());
	}

	@Override
	public String toString()
	{
		return getName();
	}

	public TransactionLogObject[] getPath()
	{
		final List<TransactionLogObject> parents = new ArrayList<TransactionLogObject>();
		TransactionLogObject o = this;

		// A do-while loop is used so the node itself is always included; an entry whose request
		// has no parent gives [request, entry].
		do
		{
			parents.add(o);
			o = o.getParent();
		}
		while (o != null);

		Collections.reverse(parents);
		return parents.toArray(new TransactionLogObject[parents.size()]);
	}

}
