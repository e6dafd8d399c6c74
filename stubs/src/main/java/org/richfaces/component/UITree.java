/*
 * Stand-in for the RichFaces 3.3 class org.richfaces.component.UITree, written from the project's
 * callers (ShowDocumentsAction.adviseNodeOpened and the rich:tree views). It is not the RichFaces
 * code.
 */
package org.richfaces.component;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.model.DataModel;

import org.richfaces.model.TreeNode;

/**
 * Shows a TreeNode (attribute value) as nested HTML lists. The root node itself is not shown;
 * its children are the top level. Every shown node is a row of this UIData, numbered in
 * depth-first order: while a node is rendered or processed, var holds the node's data and
 * getRowData() returns it, and client ids inside the tree carry the row number, so links and
 * inputs in the nodes work per node.
 * <p/>
 * A node's content comes from a rich:treeNode child (see UITreeNode); without any, the data's
 * text is shown. A node with children is a details/summary pair the browser opens and closes
 * without script; it starts open when adviseNodeOpened (a method taking this UITree and
 * returning boolean) answers true for it, and closed otherwise.
 */
public class UITree extends UIData
{
	public static final String COMPONENT_TYPE = "org.richfaces.Tree";
	public static final String COMPONENT_FAMILY = "org.richfaces.Tree";

	enum PropertyKeys
	{
		nodeFace, adviseNodeOpened
	}

	private transient TreeRows treeRows;

	public UITree()
	{
		super();
		setRendererType(null);
	}

	@Override
	public String getFamily()
	{
		return COMPONENT_FAMILY;
	}

	/**
	 * Evaluated for each node, with var set: the type of the rich:treeNode to render it with.
	 */
	public String getNodeFace()
	{
		return (String) getStateHelper().eval(PropertyKeys.nodeFace);
	}

	public void setNodeFace(String nodeFace)
	{
		getStateHelper().put(PropertyKeys.nodeFace, nodeFace);
	}

	public MethodExpression getAdviseNodeOpened()
	{
		return (MethodExpression) getStateHelper().get(PropertyKeys.adviseNodeOpened);
	}

	public void setAdviseNodeOpened(MethodExpression adviseNodeOpened)
	{
		getStateHelper().put(PropertyKeys.adviseNodeOpened, adviseNodeOpened);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected DataModel getDataModel()
	{
		if (treeRows == null)
		{
			treeRows = new TreeRows(getValue());
		}
		return treeRows;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setDataModel(DataModel dataModel)
	{
		treeRows = dataModel instanceof TreeRows ? (TreeRows) dataModel : null;
		super.setDataModel(dataModel);
	}

	@Override
	public void setValueExpression(String name, ValueExpression binding)
	{
		if ("value".equals(name))
		{
			treeRows = null;
		}
		super.setValueExpression(name, binding);
	}

	@Override
	public void setValue(Object value)
	{
		treeRows = null;
		super.setValue(value);
	}

	@Override
	public boolean getRendersChildren()
	{
		return true;
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException
	{
		super.encodeBegin(context);
		if (!isRendered())
		{
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("ul", this);
		writer.writeAttribute("id", getClientId(context), "id");
	}

	@Override
	public void encodeChildren(FacesContext context) throws IOException
	{
		if (!isRendered())
		{
			return;
		}
		TreeRows rows = (TreeRows) getDataModel();
		if (rows.root != null)
		{
			encodeChildNodes(context, rows, rows.root);
		}
		setRowIndex(-1);
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException
	{
		if (isRendered())
		{
			setRowIndex(-1);
			context.getResponseWriter().endElement("ul");
		}
		super.encodeEnd(context);
	}

	/**
	 * Writes one li for each child of the node, each holding the child's content and, below it,
	 * the child's own children.
	 */
	private void encodeChildNodes(FacesContext context, TreeRows rows, TreeNode<?> node) throws IOException
	{
		ResponseWriter writer = context.getResponseWriter();
		for (Iterator<? extends Map.Entry<Object, ? extends TreeNode<?>>> it = childrenOf(node); it.hasNext();)
		{
			TreeNode<?> child = it.next().getValue();
			if (child == null)
			{
				continue;
			}
			setRowIndex(rows.indexOf(child));
			writer.startElement("li", this);
			if (child.isLeaf())
			{
				encodeNodeContent(context);
			}
			else
			{
				writer.startElement("details", this);
				if (isNodeOpened(context))
				{
					writer.writeAttribute("open", "open", null);
				}
				writer.startElement("summary", this);
				encodeNodeContent(context);
				writer.endElement("summary");
				writer.startElement("ul", this);
				encodeChildNodes(context, rows, child);
				writer.endElement("ul");
				writer.endElement("details");
			}
			writer.endElement("li");
		}
	}

	/**
	 * Renders the content of the current row's node with the chosen rich:treeNode, or the data's
	 * text when there is none.
	 */
	private void encodeNodeContent(FacesContext context) throws IOException
	{
		UITreeNode face = selectTreeNode(getNodeFace());
		if (face != null)
		{
			face.encodeAll(context);
			return;
		}
		Object data = getRowData();
		if (data != null)
		{
			context.getResponseWriter().writeText(data.toString(), this, null);
		}
	}

	/**
	 * The rendered rich:treeNode child whose type equals nodeFace. Without a nodeFace, or when
	 * none matches, the first rendered one without a type; without a nodeFace and with only typed
	 * ones, the first of these.
	 */
	private UITreeNode selectTreeNode(String nodeFace)
	{
		UITreeNode untyped = null;
		UITreeNode first = null;
		for (UIComponent child : getChildren())
		{
			if (!(child instanceof UITreeNode) || !child.isRendered())
			{
				continue;
			}
			UITreeNode candidate = (UITreeNode) child;
			String type = candidate.getType();
			if (nodeFace != null && nodeFace.equals(type))
			{
				return candidate;
			}
			if (type == null && untyped == null)
			{
				untyped = candidate;
			}
			if (first == null)
			{
				first = candidate;
			}
		}
		if (untyped != null)
		{
			return untyped;
		}
		return nodeFace == null ? first : null;
	}

	private boolean isNodeOpened(FacesContext context)
	{
		MethodExpression advice = getAdviseNodeOpened();
		if (advice == null)
		{
			return false;
		}
		Object opened = advice.invoke(context.getELContext(), new Object[] { this });
		return Boolean.TRUE.equals(opened);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Iterator<? extends Map.Entry<Object, ? extends TreeNode<?>>> childrenOf(TreeNode<?> node)
	{
		Iterator children = node.getChildren();
		if (children == null)
		{
			return new ArrayList<Map.Entry<Object, TreeNode<?>>>().iterator();
		}
		return children;
	}

	/**
	 * The rows of the tree: every node below the root, depth first, each parent before its
	 * children. The row data is the node's data.
	 */
	private static final class TreeRows extends DataModel<Object>
	{
		private final TreeNode<?> root;
		private final List<TreeNode<?>> nodes = new ArrayList<TreeNode<?>>();
		private final Map<TreeNode<?>, Integer> indexes = new IdentityHashMap<TreeNode<?>, Integer>();
		private int rowIndex = -1;

		TreeRows(Object value)
		{
			if (value != null && !(value instanceof TreeNode))
			{
				throw new FacesException("The value of rich:tree must be an org.richfaces.model.TreeNode, not "
						+ value.getClass().getName());
			}
			root = (TreeNode<?>) value;
			if (root != null)
			{
				collect(root);
			}
		}

		private void collect(TreeNode<?> node)
		{
			for (Iterator<? extends Map.Entry<Object, ? extends TreeNode<?>>> it = childrenOf(node); it.hasNext();)
			{
				TreeNode<?> child = it.next().getValue();
				if (child == null || indexes.containsKey(child))
				{
					continue;
				}
				indexes.put(child, nodes.size());
				nodes.add(child);
				collect(child);
			}
		}

		int indexOf(TreeNode<?> node)
		{
			Integer index = indexes.get(node);
			return index == null ? -1 : index;
		}

		@Override
		public boolean isRowAvailable()
		{
			return rowIndex >= 0 && rowIndex < nodes.size();
		}

		@Override
		public int getRowCount()
		{
			return nodes.size();
		}

		@Override
		public Object getRowData()
		{
			if (!isRowAvailable())
			{
				throw new IllegalArgumentException("No tree node at row " + rowIndex);
			}
			return nodes.get(rowIndex).getData();
		}

		@Override
		public int getRowIndex()
		{
			return rowIndex;
		}

		@Override
		public void setRowIndex(int rowIndex)
		{
			if (rowIndex < -1)
			{
				throw new IllegalArgumentException("Row index " + rowIndex);
			}
			this.rowIndex = rowIndex;
		}

		@Override
		public Object getWrappedData()
		{
			return root;
		}

		@Override
		public void setWrappedData(Object data)
		{
			throw new UnsupportedOperationException("The rows of a rich:tree follow its value");
		}
	}
}
