/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.model.TreeNodeImpl, written from the
 * project's callers (ShowDocumentsAction and IconifiedTreeNodeImpl, which extends it). It is not
 * the RichFaces code.
 */
package org.richfaces.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A TreeNode that keeps its children in insertion order. Keys are compared with equals, so a
 * child added under a Long is found only with a Long.
 *
 * @param <T> the type of the data the node carries
 */
public class TreeNodeImpl<T> implements TreeNode<T>
{
	private static final long serialVersionUID = 1L;

	private T data;
	private TreeNode<T> parent;
	private final Map<Object, TreeNode<T>> children = new LinkedHashMap<Object, TreeNode<T>>();

	public TreeNodeImpl()
	{
	}

	@Override
	public T getData()
	{
		return data;
	}

	@Override
	public void setData(T data)
	{
		this.data = data;
	}

	@Override
	public TreeNode<T> getParent()
	{
		return parent;
	}

	@Override
	public void setParent(TreeNode<T> parent)
	{
		this.parent = parent;
	}

	@Override
	public Iterator<Map.Entry<Object, TreeNode<T>>> getChildren()
	{
		return children.entrySet().iterator();
	}

	@Override
	public TreeNode<T> getChild(Object key)
	{
		return children.get(key);
	}

	/**
	 * Stores the child under the key, replacing any child already stored there, and makes this
	 * node its parent.
	 */
	@Override
	public void addChild(Object key, TreeNode<T> child)
	{
		children.put(key, child);
		if (child != null)
		{
			child.setParent(this);
		}
	}

	@Override
	public void removeChild(Object key)
	{
		TreeNode<T> child = children.remove(key);
		if (child != null && child.getParent() == this)
		{
			child.setParent(null);
		}
	}

	@Override
	public boolean isLeaf()
	{
		return children.isEmpty();
	}
}
