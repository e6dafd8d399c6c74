package com.evronia.model;

import org.richfaces.model.TreeNodeImpl;

/**
 * A tree node that also carries its node type and the icons the tree shows for it: icon for a
 * node with children, leafIcon for a node without. The icons are image paths, for example a
 * folder or file icon chosen by ShowDocumentsAction from the document the node holds.
 *
 * @param <T> the type of the data the node carries
 */
public class IconifiedTreeNodeImpl<T> extends TreeNodeImpl<T>
{
	/**
	 * Fixed, so a node serialized with this class can be read again as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Free text. Nothing here limits it to "folder" or "file".
	 */
	private String type;
	/**
	 * Either icon may stay null when the caller sets none.
	 */
	private String icon;
	private String leafIcon;

	public IconifiedTreeNodeImpl()
	{
		super();
	}

	/**
	 * The node type, for example "folder" or "file".
	 */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getLeafIcon()
	{
		return leafIcon;
	}

	public void setLeafIcon(String leafIcon)
	{
		this.leafIcon = leafIcon;
	}
}
