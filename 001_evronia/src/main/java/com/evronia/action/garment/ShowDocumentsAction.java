/*
 * Builds per-session trees of documents stored on disk, for a RichFaces tree, and streams a chosen
 * file back as an HTTP download. Each of five roots (generic, secured, shared, own user, other
 * users) is built lazily by its getter and cached in a field until showCustomInformation or
 * showDocuments clears the cache through resetTreeNodes. The loaders read "customer" and "webuser"
 * from the HTTP session, check the user's access flags, and derive a folder path from
 * Constants.DOC_PATH and the customer number. They then fill the tree with buildFolderList. The
 * display and download actions read the "documentIndex" request parameter, find the matching
 * DocumentDetail, and copy its file into the response through download.
 * autoCreateDocumentsFolderStructure lays out the same folder paths on disk when a configuration
 * flag allows it.
 */
package com.evronia.action.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;

import com.evronia.AppServerServlet;
import com.evronia.Constants;
import com.evronia.model.IconifiedTreeNodeImpl;
import com.evronia.model.garment.DocumentDetail;
import com.evronia.util.IAbsSessionManagedBean;
import com.evronia.util.Utils;
import com.evronia.util.WEBUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.richfaces.component.UITree;
import org.richfaces.model.TreeNode;

/**
 * Holds the cached tree roots and the node counter as instance state, so a tree and the indices a
 * page sends back stay consistent only within one instance of this bean.
 */
public class ShowDocumentsAction implements IAbsSessionManagedBean {

	/**
	 * Folder names joined under Constants.DOC_PATH by the path helpers at the end of the class;
	 * for customer 42 the secured folder is DOC_PATH/custominformation/42/secure_folders/.
	 */
	public static final String FOLDER_CUSTOM_INFO = "custominformation";
	public static final String FOLDER_SECURED = "secure_folders";
	public static final String FOLDER_SHARED = "shared_folders";
	public static final String FOLDER_USERS = "user_folders";
	public static final String FOLDER_GENERIC = "genericdocuments";
	public static final String DELIVERY_TERMS_DOCUMENT = "GarmentDeliveryTerms.pdf";

	/**
	 * A null root means either not built yet or access denied; because the loaders leave it null
	 * on denial, every getter call for a denied user runs the loader again.
	 */
	private IconifiedTreeNodeImpl<DocumentDetail> rootNodeSecured = null;
	private IconifiedTreeNodeImpl<DocumentDetail> rootNodeShared = null;
	private IconifiedTreeNodeImpl<DocumentDetail> rootNodeUsers = null;
	private IconifiedTreeNodeImpl<DocumentDetail> rootNodeOtherUsers = null;
	private IconifiedTreeNodeImpl<DocumentDetail> rootNodeGeneric = null;

	/**
	 * Clears only the cached roots; CNT is not reset, so nodes built afterwards get indices that
	 * continue from the previous count.
	 */
	private void resetTreeNodes() {
		rootNodeSecured = null;
		rootNodeShared = null;
		rootNodeUsers = null;
		rootNodeOtherUsers = null;
		rootNodeGeneric = null;
	}

	public IconifiedTreeNodeImpl<DocumentDetail> getRootNodeGeneric() {
		if (rootNodeGeneric == null) {
			loadGenericFolder();
		}
		return rootNodeGeneric;
	}

	/**
	 * Unlike the other loaders this reads no session and checks no access flag, so every caller
	 * gets the generic tree.
	 */
	private void loadGenericFolder() {
		String path = getGenericFolderPath();
		File f = new File(path);

		// The root and its single child carry the same folder and label; the folder contents hang
		// beneath the child, so the folder itself appears as the top visible entry.
		rootNodeGeneric = createNode(f, "folder", Utils.translate("customInformation.documentsGenericFolderName"), true);

		IconifiedTreeNodeImpl<DocumentDetail> dummy = null;
		dummy = createNode(f, "folder", Utils.translate("customInformation.documentsGenericFolderName"), true);
		dummy.setParent(rootNodeGeneric);
		rootNodeGeneric.addChild(dummy.getData().getIndex(), dummy);

		// If the folder is missing or not a directory, buildFolderList returns at once and the
		// tree is just the root with one empty child.
		buildFolderList(f, dummy);

	}

	public IconifiedTreeNodeImpl<DocumentDetail> getRootNodeSecured() {
		if (rootNodeSecured == null) {
			loadSecuredFolder();
		}
		return rootNodeSecured;
	}

	/**
	 * Leaves rootNodeSecured null unless both session attributes are present and the access check
	 * below passes.
	 */
	private void loadSecuredFolder() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		
		HttpServletRequest request=(HttpServletRequest)context.getRequest();
		HttpSession session=request.getSession();
		
		Customer customer=(Customer)session.getAttribute("customer");
		WEBUser webUser=(WEBUser)session.getAttribute("webuser");

		boolean canSeeThisFolder = (customer != null && webUser != null);
		if (!canSeeThisFolder) {
			return;
		}
		
		// A laundry representative always passes; anyone else needs both flags, e.g. custom-info
		// access true with secure-folder access false gives false and returns.
		canSeeThisFolder = webUser.isLaundryRepresent() ? true : (webUser.isCustomInfoAccess() && webUser.isSecureFolderAccess());
		if (!canSeeThisFolder) {
			return;
		}

		String path = getSecuredFolderPath(customer.getNumber());
		File f = new File(path);

		rootNodeSecured = createNode(f, "folder", Utils.translate("customInformation.documentsSecuredFolderName"), true);

		IconifiedTreeNodeImpl<DocumentDetail> dummy = null;
		dummy = createNode(f, "folder", Utils.translate("customInformation.documentsSecuredFolderName"), true);
		dummy.setParent(rootNodeSecured);
		rootNodeSecured.addChild(dummy.getData().getIndex(), dummy);

		buildFolderList(f, dummy);

	}

	public IconifiedTreeNodeImpl<DocumentDetail> getRootNodeShared() {
		if (rootNodeShared == null) {
			loadSharedFolder();
		}
		return rootNodeShared;
	}

	private void loadSharedFolder() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		
		HttpServletRequest request=(HttpServletRequest)context.getRequest();
		HttpSession session=request.getSession();
		
		Customer customer=(Customer)session.getAttribute("customer");
		WEBUser webUser=(WEBUser)session.getAttribute("webuser");

		boolean canSeeThisFolder = (customer != null && webUser != null);
		if (!canSeeThisFolder) {
			return;
		}
		
		// The shared folder needs only custom-info access, a weaker rule than for secured or user
		// folders.
		canSeeThisFolder = webUser.isLaundryRepresent() ? true : webUser.isCustomInfoAccess();
		if (!canSeeThisFolder) {
			return;
		}

		String path = getSharedFolderPath(customer.getNumber());
		File f = new File(path);

		rootNodeShared = createNode(f, "folder", Utils.translate("customInformation.documentsSharedFolderName"), true);

		IconifiedTreeNodeImpl<DocumentDetail> dummy = null;
		dummy = createNode(f, "folder", Utils.translate("customInformation.documentsSharedFolderName"), true);
		dummy.setParent(rootNodeShared);
		rootNodeShared.addChild(dummy.getData().getIndex(), dummy);

		buildFolderList(f, dummy);

	}

	public IconifiedTreeNodeImpl<DocumentDetail> getRootNodeUsers() {
		if (rootNodeUsers == null) {
			loadUsersFolder();
		}
		return rootNodeUsers;
	}

	private void loadUsersFolder() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		
		HttpServletRequest request=(HttpServletRequest)context.getRequest();
		HttpSession session=request.getSession();
		
		Customer customer=(Customer)session.getAttribute("customer");
		WEBUser webUser=(WEBUser)session.getAttribute("webuser");

		boolean canSeeThisFolder = (customer != null && webUser != null);
		if (!canSeeThisFolder) {
			return;
		}
		
		canSeeThisFolder = webUser.isLaundryRepresent() ? true : (webUser.isCustomInfoAccess() && webUser.isUserFolderAccess());
		if (!canSeeThisFolder) {
			return;
		}

		// The user's own folder sits inside the other-users folder, at user_folders/<login>/ for
		// this customer.
		String path = getUserFolderPath(customer.getNumber(), webUser.getLoginName());
		File f = new File(path);

		rootNodeUsers = createNode(f, "folder", Utils.translate("customInformation.documentsUsersFolderName"), true);

		IconifiedTreeNodeImpl<DocumentDetail> dummy = null;
		dummy = createNode(f, "folder", Utils.translate("customInformation.documentsUsersFolderName"), true);
		dummy.setParent(rootNodeUsers);
		rootNodeUsers.addChild(dummy.getData().getIndex(), dummy);

		buildFolderList(f, dummy);

	}

	public IconifiedTreeNodeImpl<DocumentDetail> getRootNodeOtherUsers() {
		if (rootNodeOtherUsers == null) {
			loadOtherUsersFolder();
		}
		return rootNodeOtherUsers;
	}

	private void loadOtherUsersFolder() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		
		HttpServletRequest request=(HttpServletRequest)context.getRequest();
		HttpSession session=request.getSession();
		
		Customer customer=(Customer)session.getAttribute("customer");
		WEBUser webUser=(WEBUser)session.getAttribute("webuser");

		boolean canSeeThisFolder = (customer != null && webUser != null);
		if (!canSeeThisFolder) {
			return;
		}
		
		// Only laundry representatives may browse all user folders of the customer.
		canSeeThisFolder = webUser.isLaundryRepresent() ? true : false;
		if (!canSeeThisFolder) {
			return;
		}

		String path = getOtherUsersFolderPath(customer.getNumber());
		File f = new File(path);

		rootNodeOtherUsers = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true);

		IconifiedTreeNodeImpl<DocumentDetail> dummy = null;
		dummy = createNode(f, "folder", Utils.translate("customInformation.documentsOtherUsersFolderName"), true);
		dummy.setParent(rootNodeOtherUsers);
		rootNodeOtherUsers.addChild(dummy.getData().getIndex(), dummy);

		// the current user's own folder is shown separately
		buildFolderList(f, dummy, webUser.getLoginName());

	}

	/**
	 * Gives every DocumentDetail built by createDocumentDetail a distinct index within this bean;
	 * that index is the child key in the tree and the value displayDocument looks up.
	 */
	private int CNT = 0;

	/**
	 * File.lastModified returns 0 for a file that does not exist, so such a node gets the epoch as
	 * its date.
	 */
	private DocumentDetail createDocumentDetail(File file, String type) {
		DocumentDetail d = new DocumentDetail();
		d.setIndex(CNT++);
		d.setDocumentType(type);
		d.setDocumentName(file.getName());
		d.setDocumentPath(file.getPath());
		d.setDocumentDate(new Date(file.lastModified()));
		return d;
	}

	/**
	 * Builds a detail typed "file" without an index, so it never takes a value from CNT.
	 */
	public static DocumentDetail createDocumentFile(File file) {
		DocumentDetail d = new DocumentDetail();
		d.setDocumentType("file");
		d.setDocumentName(file.getName());
		d.setDocumentPath(file.getPath());
		d.setDocumentDate(new Date(file.lastModified()));
		return d;
	}

	private IconifiedTreeNodeImpl<DocumentDetail> createNode(File f, String nodeType, String docName) {
		return createNode(f, nodeType, docName, false);
	}

	/**
	 * The name from the file is replaced by docName, which lets root nodes show a translated
	 * label; the expand flag is what adviseNodeOpened later reports to the tree.
	 */
	private IconifiedTreeNodeImpl<DocumentDetail> createNode(File f, String nodeType, String docName, boolean defaultExpandNode) {
		IconifiedTreeNodeImpl<DocumentDetail> node = new IconifiedTreeNodeImpl<DocumentDetail>();
		DocumentDetail doc = createDocumentDetail(f, nodeType);
		doc.setDocumentName(docName);
		doc.setExpand(defaultExpandNode);
		node.setType(nodeType);
		node.setData(doc);
		node.setIcon(DocumentDetail.getIcon(doc));
		node.setLeafIcon(DocumentDetail.getLeafIcon(doc));
		return node;
	}

	private void buildFolderList(File rootFolder, TreeNode<DocumentDetail> node) {
		buildFolderList(rootFolder, node, null);
	}

	/**
	 * Lists subfolders first, recursing into each before the next, then the files of this folder;
	 * indices follow that order, so a subfolder's whole subtree is numbered before its following
	 * siblings and before this folder's files.
	 */
	private void buildFolderList(File rootFolder, TreeNode<DocumentDetail> node, String subfolderNameToExclude) {

		if ((rootFolder == null) || !rootFolder.isDirectory())
			return;

		final String subfolderNameToExcludeStr = subfolderNameToExclude;

		// only non-empty subfolders are listed
		File[] foldersToInclude = rootFolder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {

				if (pathname == null) {
					return false;
				}

				if (!pathname.isDirectory()) {
					return false;
				}

				if ((subfolderNameToExcludeStr != null) && subfolderNameToExcludeStr.equalsIgnoreCase(pathname.getName())) {
					return false;
				}

				File[] files = pathname.listFiles();
				if (files == null || files.length == 0) {
					return false;
				}
				return true;
			}
		});

		// listFiles returns null on an I/O error, which is treated here as having no entries.
		if (foldersToInclude != null && foldersToInclude.length > 0) {
			for (int cnt = 0; cnt < foldersToInclude.length; cnt++) {
				IconifiedTreeNodeImpl<DocumentDetail> nodeImpl = null;
				nodeImpl = createNode(foldersToInclude[cnt], "folder", foldersToInclude[cnt].getName());
				nodeImpl.setParent(node);
				node.addChild(nodeImpl.getData().getIndex(), nodeImpl);
				// The recursive call uses the two-argument overload, so the excluded name applies
				// only to direct children of the top folder.
				buildFolderList(foldersToInclude[cnt], nodeImpl);
			}
		}

		File[] filesToInclude = rootFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {

				if (pathname == null) {
					return false;
				}

				// Only regular files pass; directories were handled above.
				return pathname.isFile();
			}
		});

		if (filesToInclude != null && filesToInclude.length > 0) {
			for (int cnt = 0; cnt < filesToInclude.length; cnt++) {
				IconifiedTreeNodeImpl<DocumentDetail> nodeImpl = null;
				nodeImpl = createNode(filesToInclude[cnt], "file", filesToInclude[cnt].getName());
				nodeImpl.setParent(node);
				node.addChild(nodeImpl.getData().getIndex(), nodeImpl);
			}
		}
	}

	/**
	 * Clears the cached trees so the next page render rebuilds them from disk, then returns the
	 * navigation outcome.
	 */
	public String showCustomInformation() {
		resetTreeNodes();
		return "showCustomInformation";
	}

	/**
	 * Uses the cached root as it stands; if it is still null, findDocumentInTree throws on it and
	 * displayDocument answers with "failure".
	 */
	public String displayGenericDocument() {
		return displayDocument(rootNodeGeneric);
	}

	public String displayUserDocument() {
		return displayDocument(rootNodeUsers);
	}

	public String displaySecuredDocument() {
		return displayDocument(rootNodeSecured);
	}

	public String displaySharedDocument() {
		return displayDocument(rootNodeShared);
	}

	/**
	 * Looks the index up in the session's "documentList" rather than in a tree; a missing or
	 * non-numeric parameter makes parseLong throw, and the exception is handled below.
	 */
	public String downloadGenericDocument() {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		ExternalContext context = facesContext.getExternalContext();
		
		HttpServletRequest request=(HttpServletRequest)context.getRequest();
		HttpSession session=request.getSession();
		
		try {

			String docIdx = (String) facesContext.getExternalContext().getRequestParameterMap().get("documentIndex");

			long index = Long.parseLong(docIdx);

			DocumentDetail d = null;
			ArrayList<DocumentDetail> data = (ArrayList<DocumentDetail>) session.getAttribute("documentList");

			if (data != null) {
				Iterator<DocumentDetail> it = data.iterator();

				// Stops at the first entry whose index matches; when none does, d stays null and
				// download throws on it, which lands in the catch below.
				while (d == null && it.hasNext()) {
					DocumentDetail dd = it.next();
					if (dd.getIndex() == index) {
						d = dd;
					}
				}
			}
			AppServerServlet.LogInfo("user requested genric document " + docIdx
					+ (d == null ? " doc not found!!! " : d.getDocumentPath()));

			return download(d);

		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error downloading document", t, facesContext);
		}
		return "failure";
	}

	/**
	 * Checks the direct children by key first, then searches non-leaf children depth-first and
	 * returns the first hit; e.g. key 7 held by a subfolder of the root is found on the second
	 * level.
	 */
	public DocumentDetail findDocumentInTree(Long key, TreeNode<DocumentDetail> rootNode) {

		if (rootNode.getChild(key) != null) {
			return rootNode.getChild(key).getData();
		}

		Iterator<Map.Entry<Object, TreeNode<DocumentDetail>>> it = rootNode.getChildren();
		DocumentDetail d = null;
		while (it.hasNext()) {
			Map.Entry<Object, TreeNode<DocumentDetail>> temp = it.next();
			if (temp.getValue().isLeaf()) {
				continue;
			}

			d = findDocumentInTree(key, temp.getValue());
			if (d != null) {
				return d;
			}

		}

		return null;
	}

	public String showDocuments() {
		resetTreeNodes();
		return "showdocuments";
	}

	/**
	 * A null parameter makes Long.valueOf throw, and a key not in the tree gives a null detail
	 * that download throws on; both end in the catch and "failure".
	 */
	private String displayDocument(TreeNode<DocumentDetail> rootNode) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		try {
			String docIdx = (String) facesContext.getExternalContext().getRequestParameterMap().get("documentIndex");

			DocumentDetail d = findDocumentInTree(Long.valueOf(docIdx), rootNode);
			AppServerServlet.LogInfo("user requested document " + docIdx
					+ (d == null ? " doc not found!!! " : d.getDocumentPath()));
			return download(d);
		} catch (Exception t) {
			AppServerServlet.LogStackTrace(t);
			WEBUtilities.handleException("Error downloading document", t, facesContext);
		}

		return "failure";
	}

	/**
	 * Sends the file as an attachment named after the node label, copies it byte by byte through a
	 * buffer, and marks the response complete so JSF renders no page; it returns null, which in
	 * JSF means no navigation.
	 */
	public static String download(DocumentDetail docFile) {

		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext context = facesContext.getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();

		response.setContentType("application/force-download");

		// docFile is dereferenced before the try, so a null argument throws out of this method to
		// the caller.
		response.addHeader("Content-disposition", "attachment; filename=\"" + docFile.getDocumentName() + "\"");

		BufferedInputStream bis = null;
		FileInputStream fis = null;
		try {
			ServletOutputStream os = response.getOutputStream();

			File f = new File(docFile.getDocumentPath());
			fis = new FileInputStream(f);
			bis = new BufferedInputStream(fis);
			int read = bis.read();
			while (read != -1) {
				os.write(read);
				read = bis.read();
			}
			os.flush();
			os.close();
			// Must follow the write; without it JSF would go on to render a view into the response
			// already sent.
			facesContext.responseComplete();
		} catch (Exception e) {
			AppServerServlet.LogStackTrace(e);
			WEBUtilities.handleException("Error sending document", e, facesContext);
		} finally {
			// Closes the buffered stream first, then the file stream beneath it; errors on close
			// are ignored.
			try {
				if (bis != null)
					bis.close();
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Opens a node when its row data is a DocumentDetail with the expand flag set, which
	 * createNode sets only for the roots and their top children.
	 */
	public boolean adviseNodeOpened(UITree tree) {
		Object obj = tree.getRowData();
		if (obj instanceof DocumentDetail) {
			return ((DocumentDetail) obj).isExpand();
		}
		return false;
	}

	/**
	 * Every path helper ends with a separator, so callers can append the next segment directly.
	 */
	public static final String getGenericFolderPath() {
		return Constants.DOC_PATH + File.separator + FOLDER_GENERIC + File.separator;
	}

	private static final String getCustomInfoFolderPath() {
		return Constants.DOC_PATH + File.separator + FOLDER_CUSTOM_INFO + File.separator;
	}

	private static final String getSecuredFolderPath(long customerNumber) {
		return getCustomInfoFolderPath() + customerNumber + File.separator + FOLDER_SECURED + File.separator;
	}

	private static final String getSharedFolderPath(long customerNumber) {
		return getCustomInfoFolderPath() + customerNumber + File.separator + FOLDER_SHARED + File.separator;
	}

	private static final String getOtherUsersFolderPath(long customerNumber) {
		return getCustomInfoFolderPath() + customerNumber + File.separator + FOLDER_USERS + File.separator;
	}

	private static final String getUserFolderPath(long customerNumber, String webUserLoginName) {
		return getOtherUsersFolderPath(customerNumber) + webUserLoginName + File.separator;
	}

	/**
	 * Returns true only when it created the folder; an existing directory gives false and logs
	 * nothing, while a failed mkdirs or an exception is logged.
	 */
	private static boolean createFolder(String path) {
		boolean b = false;
		try {
			File f = new File(path);
			if (!f.isDirectory()) {
				b = f.mkdirs();
				if (!b) {
					AppServerServlet.LogInfo("Cannot create folder " + path);
				}
			}
		} catch (Exception e) {
			AppServerServlet.LogInfo("Cannot create folder " + path, e);
		}
		return b;
	}

	/**
	 * Does nothing unless Constants.AUTO_CREATE_CUSTOM_INFORMATION_FOLDER is set; mkdirs also
	 * creates missing parents, so the order of the calls below is not needed for them to succeed.
	 */
	public static void autoCreateDocumentsFolderStructure(long customerNumber, boolean isLaundryRepresent, String webUserLoginName) {

		if (!Constants.AUTO_CREATE_CUSTOM_INFORMATION_FOLDER) {
			return;
		}

		String path = null;

		path = getGenericFolderPath();
		createFolder(path);

		path = getCustomInfoFolderPath();
		createFolder(path);

		path = getSecuredFolderPath(customerNumber);
		createFolder(path);

		path = getSharedFolderPath(customerNumber);
		createFolder(path);

		path = getOtherUsersFolderPath(customerNumber);
		createFolder(path);

		// Creates the logged-in user's folder inside user_folders, the same path loadUsersFolder
		// reads.
		path = getUserFolderPath(customerNumber, webUserLoginName);
		createFolder(path);

	}

}
