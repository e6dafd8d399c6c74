/*
 * Maps a submitted ID back to one of the products held in the ProductSequenceAction form, matching
 * on getID. A product is rendered with its toString.
 */
package com.evronia.convert;

import obvatia.bl.PersistentObject;

import java.util.List;

import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class ProductSequenceConverter implements Converter {

	@SuppressWarnings("unchecked")
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String asString) {
		// The submitted value is the object's ID
		long id = Long.parseLong(asString);
		
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExpressionFactory expressionFactory = facesContext.getApplication().getExpressionFactory();
		
		// Retrieve the product list from the ProductSequenceAction form
		ValueExpression beanExpression = expressionFactory.createValueExpression(facesContext.getELContext(), "#{ProductSequenceAction.form.products}", List.class);

		// The EL expression must resolve to a list of PersistentObject. A non-numeric submission
		// has already thrown NumberFormatException from Long.parseLong by this point.
		List<PersistentObject> collection = (List<PersistentObject>)beanExpression.getValue(facesContext.getELContext());
		
		// Linear search in which the first product with a matching ID wins. Null is returned when
		// none match.
		for (PersistentObject po : collection) {
			if (po.getID() == id) {
				return po;
			}
		}
		
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object asObject) {
		// getAsObject parses the submitted text as a long ID, so selection round-trips only if
		// PersistentObject.toString yields that ID.
		PersistentObject po = (PersistentObject)asObject;
		
		return po.toString();
	}

}
