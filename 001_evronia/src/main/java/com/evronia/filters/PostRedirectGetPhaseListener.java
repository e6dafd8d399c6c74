package com.evronia.filters;

import com.evronia.AppServerServlet;
import com.evronia.util.WEBUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.event.PreRenderViewEvent;
import javax.faces.event.SystemEvent;
import javax.faces.event.SystemEventListener;
import javax.servlet.http.HttpServletRequest;

import org.ajax4jsf.context.AjaxContext;

/**
 * This phase listener solves the Multi Page Messages (MPM) architectural pattern.
 * <p/>
 * The pattern consists in allowing display of messages created in a previous page,
 * after the (JSF programmatic) redirect of the JSF executed an action on that
 * "source" page.
 *
 */
public class PostRedirectGetPhaseListener implements PhaseListener {

	private static final long serialVersionUID = 2090637384989796858L;
	private static final String MESSAGE_SESSION_TOKEN =                  "MULTI_PAGE_MESSAGES_SUPPORT";
	private static final String UICOMPONENT_SESSION_TOKEN =              "MULTI_PAGE_UICOMP_SUPPORT";
	private static final String REQUESTATTRIBUTES_SESSION_TOKEN =        "MULTI_PAGE_PARAM_SUPPORT";

	@Override
	public void afterPhase(PhaseEvent event) {
	}

	@Override
	public void beforePhase(PhaseEvent event) {
		FacesContext facesContext = event.getFacesContext();
		facesContext.getViewRoot();
		HttpServletRequest req = (HttpServletRequest) facesContext.getExternalContext().getRequest();
		if ("POST".equals(req.getMethod())) {
			// Ajax responses update the page in place, so they are neither redirected nor saved.
			if (isAjaxRequest()) {
				return;
			}
			
			// save only if we have a redirect scenario
			saveFacesMessages(facesContext);
			saveUIInputValues(facesContext);
			saveRequestAttributes(facesContext, req);
			
			//external redirect
			String nextViewID = facesContext.getViewRoot().getViewId();
			// The redirect goes to the view the action navigated to, turning the POST result into
			// a GET.
			String nextViewURL = facesContext.getApplication().getViewHandler().getActionURL(facesContext, nextViewID);
			try {
				// After a successful redirect, the response is complete and rendering this POST
				// produces nothing more.
				event.getFacesContext().getExternalContext().redirect(nextViewURL);
			} catch (IOException e) {
				AppServerServlet.LogStackTrace(e);
				WEBUtilities.handleException("Allocate deliveries init action", e, facesContext);
			}
			
		} else {
			// Any GET restores whatever the last POST saved; remove() keeps each saved set to one
			// use.
			restoreFacesMessages(facesContext);
			restoreUIInputValues(facesContext);
			restoreRequestAttributes(facesContext, req);
		}
	}

	/**
	 * Restore faces messages from session, if any.
	 * <p/>
	 * @param facesContext the faces context
	 */
	private static void restoreFacesMessages(FacesContext facesContext) {
		@SuppressWarnings("unchecked")
		Map<String, List<FacesMessage>> allFacesMessages = (Map<String, List<FacesMessage>>) facesContext.getExternalContext().getSessionMap().remove(MESSAGE_SESSION_TOKEN);
		if (allFacesMessages == null) {
			return;
		}
		for (Map.Entry<String, List<FacesMessage>> entry : allFacesMessages.entrySet()) {
			for (FacesMessage clientFacesMessage : entry.getValue()) {
				facesContext.addMessage(entry.getKey(), clientFacesMessage);
			}
		}
	}

	/**
	 * Save faces messages in session, if any.
	 * <p/>
	 * @param facesContext the faces context
	 */
	private static void saveFacesMessages(FacesContext facesContext) {
		// Collect the messages of every client id, keeping the order in which the client ids are returned
		Map<String, List<FacesMessage>> allFacesMessages = new LinkedHashMap<String, List<FacesMessage>>();
		// The map goes into session first and is filled afterwards, since the same reference is
		// stored.
		facesContext.getExternalContext().getSessionMap().put(MESSAGE_SESSION_TOKEN, allFacesMessages);
		// Client ids with messages include null for global messages; the map key may be null.
		for (Iterator<String> clientIdsWithMessages = facesContext.getClientIdsWithMessages(); clientIdsWithMessages.hasNext();) {
			String clientIdWithMessage = clientIdsWithMessages.next();
			List<FacesMessage> clientFacesMessages = new ArrayList<FacesMessage>();
			allFacesMessages.put(clientIdWithMessage, clientFacesMessages);
			for (Iterator<FacesMessage> facesMessages = facesContext.getMessages(clientIdWithMessage); facesMessages.hasNext();) {
				clientFacesMessages.add(facesMessages.next());
			}
		}
	}

	/**
	 * Save UIInput components values.
	 * <p/>
	 * @param facesContext the faces context
	 */
	private static void saveUIInputValues(FacesContext facesContext) {
		// Values are keyed by client id, so restore only finds components with the same id in the
		// new view.
		Map<String, Object> allUIInputValues = new HashMap<String, Object>();
		facesContext.getExternalContext().getSessionMap().put(UICOMPONENT_SESSION_TOKEN, allUIInputValues);
		saveUIInputValues(facesContext, facesContext.getViewRoot().getChildren(), allUIInputValues);
	}

	/**
	 * Save UIInput components values. Iterate within the child components recursively
	 * <p/>
	 * @param facesContext the Faces Context
	 * @param components the JSF components list
	 * @param allUIInputValues the map to save the values into
	 */
	private static void saveUIInputValues(FacesContext facesContext, List<UIComponent> components, Map<String, Object> allUIInputValues) {
		for (UIComponent component : components) {
			if (component instanceof UIInput && ((UIInput) component).isLocalValueSet()) {
				UIInput input = (UIInput) component;
				// Only the values a refused POST left out of the model; inputs that failed
				// conversion are not saved and show their earlier model value.
				allUIInputValues.put(input.getClientId(facesContext), input.getValue());
			}
			saveUIInputValues(facesContext,component.getChildren(),allUIInputValues);
		}
	}

	/**
	 * Restore UIInput components values.
	 * <p/>
	 * @param facesContext the faces context
	 */
	private static void restoreUIInputValues(FacesContext facesContext) {
		@SuppressWarnings("unchecked")
		Map<String, Object> allUIInputValues = (Map<String, Object>) facesContext.getExternalContext().getSessionMap().remove(UICOMPONENT_SESSION_TOKEN);
		if (allUIInputValues == null) {
			return;
		}
		// Facelets builds the view only as it renders it: the values go in once it is built.
		facesContext.getViewRoot().subscribeToViewEvent(PreRenderViewEvent.class, new SystemEventListener() {
			@Override
			public boolean isListenerForSource(Object source) {
				return true;
			}

			@Override
			public void processEvent(SystemEvent event) {
				restoreUIInputValues(FacesContext.getCurrentInstance(), allUIInputValues);
			}
		});
	}

	/**
	 * Restore UIInput components values into the built view.
	 * <p/>
	 * @param facesContext the faces context
	 * @param allUIInputValues the values saved by client id
	 */
	private static void restoreUIInputValues(FacesContext facesContext, Map<String, Object> allUIInputValues) {
		for (Map.Entry<String, Object> entry : allUIInputValues.entrySet()) {
			// A non-input component with a saved id would make this cast fail; missing ids are
			// skipped.
			UIInput input = (UIInput) facesContext.getViewRoot().findComponent(entry.getKey());
			if (input != null) {
				input.setValue(entry.getValue());
				// shown, but not taken as a local value into the next POST where the input is not sent
				input.setLocalValueSet(false);
			}
		}
	}

	/**
	 * Save request attributes.
	 * <p/>
	 * @param facesContext the faces context
	 * @param req the request
	 */
	private static void saveRequestAttributes(FacesContext facesContext, HttpServletRequest req) {
		Map<String, Object> allAttributesValues = new HashMap<String, Object>();
		// Copies every attribute of the POST, including container-set ones, into session for the
		// next request.
		for (Enumeration<?> requestAttr = req.getAttributeNames(); requestAttr.hasMoreElements();) {
			String name = (String) requestAttr.nextElement();
			Object value = req.getAttribute(name);
			allAttributesValues.put(name, value);
		}
		facesContext.getExternalContext().getSessionMap().put(REQUESTATTRIBUTES_SESSION_TOKEN, allAttributesValues);
	}

	/**
	 * Restore request attributes
	 * <p/>
	 * @param facesContext the faces context
	 * @param req the request
	 */
	private static void restoreRequestAttributes(FacesContext facesContext, HttpServletRequest req) {
		@SuppressWarnings("unchecked")
		Map<String, Object> allAttributesValues = (Map<String, Object>) facesContext.getExternalContext().getSessionMap().remove(REQUESTATTRIBUTES_SESSION_TOKEN);
		if (allAttributesValues == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : allAttributesValues.entrySet()) {
			// Restored attributes overwrite same-named attributes already set on the GET.
			req.setAttribute(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

	private boolean isAjaxRequest() {
		AjaxContext context = AjaxContext.getCurrentInstance();
		return context.isAjaxRequest();
	}
}
