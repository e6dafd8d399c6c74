/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.UITreeNode, written from the
 * project's rich:tree views. It is not the RichFaces code.
 */
package org.richfaces.component;

import javax.faces.component.UIColumn;

/**
 * The content template of the nodes of a rich:tree. Its children are rendered once for each node
 * it is chosen for, with the tree's var set to that node's data. With several templates, the tree
 * picks the one whose type equals the tree's nodeFace. It is a column so that the tree, a UIData,
 * decodes, validates and updates its children once per node.
 */
public class UITreeNode extends UIColumn
{
	public static final String COMPONENT_TYPE = "org.richfaces.TreeNode";
	public static final String COMPONENT_FAMILY = "org.richfaces.TreeNode";

	enum PropertyKeys
	{
		type
	}

	public UITreeNode()
	{
		super();
		setRendererType(null);
	}

	@Override
	public String getFamily()
	{
		return COMPONENT_FAMILY;
	}

	public String getType()
	{
		return (String) getStateHelper().eval(PropertyKeys.type);
	}

	public void setType(String type)
	{
		getStateHelper().put(PropertyKeys.type, type);
	}
}
