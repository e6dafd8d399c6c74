/*
 * Stand-in for the RichFaces 3.3 interface org.richfaces.model.TreeNode, written from the
 * project's callers (ShowDocumentsAction and the rich:tree views). It is not the RichFaces code.
 */
package org.richfaces.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * One node of a tree shown by rich:tree. Each child is stored under a key chosen by the caller;
 * the key finds the child again with getChild and removeChild.
 *
 * @param <T> the type of the data the node carries
 */
public interface TreeNode<T> extends Serializable
{
	T getData();

	void setData(T data);

	TreeNode<T> getParent();

	void setParent(TreeNode<T> parent);

	/**
	 * The children as key/node entries, in the order they were added.
	 */
	Iterator<Map.Entry<Object, TreeNode<T>>> getChildren();

	/**
	 * The child stored under this key, or null when there is none.
	 */
	TreeNode<T> getChild(Object key);

	void addChild(Object key, TreeNode<T> child);

	void removeChild(Object key);

	/**
	 * True when the node has no children.
	 */
	boolean isLeaf();
}
