/*
 * Part of the stand-in for the RichFaces 3.3 rich:tree tag, written from the project's callers
 * (ShowDocumentsAction.adviseNodeOpened). It is not the RichFaces code.
 */
package org.richfaces.taglib;

import javax.el.MethodExpression;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;

import org.richfaces.component.UITree;

/**
 * Facelets handler of rich:tree: reads the adviseNodeOpened attribute as a method expression
 * (boolean method(UITree)) instead of a value expression.
 */
public class TreeHandler extends ComponentHandler
{
	private static final String ADVISE_NODE_OPENED = "adviseNodeOpened";

	public TreeHandler(ComponentConfig config)
	{
		super(config);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected MetaRuleset createMetaRuleset(Class type)
	{
		MetaRuleset ruleset = super.createMetaRuleset(type);
		ruleset.addRule(new AdviseNodeOpenedRule());
		return ruleset;
	}

	private static final class AdviseNodeOpenedRule extends MetaRule
	{
		@Override
		public Metadata applyRule(String name, final TagAttribute attribute, MetadataTarget meta)
		{
			if (!ADVISE_NODE_OPENED.equals(name) || !UITree.class.isAssignableFrom(meta.getTargetClass()))
			{
				return null;
			}
			return new Metadata()
			{
				@Override
				public void applyMetadata(FaceletContext ctx, Object instance)
				{
					MethodExpression advice = attribute.getMethodExpression(ctx, Boolean.class, new Class<?>[] { UITree.class });
					((UITree) instance).setAdviseNodeOpened(advice);
				}
			};
		}
	}
}
