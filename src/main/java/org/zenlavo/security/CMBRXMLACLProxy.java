/*
 * Builds a per-user menu tree and per-user access lists from an ACL configuration XML document.
 * initSEnv must run first: it stores the login, creates the XML ACL handler, gets a controller
 * from SecurityContext and loads the configuration document that the other methods read.
 * initSecuriyContext then fills the login's accepted pages, rejected buttons and blocks, accepted
 * functions and protected-field map, each from its own child of the document root. genTreeMenu
 * copies the menu subtree recursively, checks each entry against the pages section, expands $...$
 * placeholders, prefixes relative URLs with the context path and prunes entries left empty.
 */
package org.zenlavo.security;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.security.aclimp.ACLControl;
import org.zenlavo.fcl.security.aclimp.XMLACLHandler;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/**
 * CMBRXMLACLProxy
 * 
 * 
 * 
 */
public final class CMBRXMLACLProxy {
	public static final String MENU_TREE_NODE = "menutree";

	public static final String PAGES_NODE = "pages";

	public static final String FUNCTIONS_NODE = "functions";

	public static final String BUTTONS_NODE = "buttons";

	public static final String BLOCKS_NODE = "blocks";

	public static final String ACL_ATTR = "acl";

	public static final String FRAME_ATTR = "frame";

	public static final String RCL_ATTR = "rcl";

	public static final String CAPTION_ATTR = "caption";

	/**
	 * Used as the name of the generated tree's root when the menu node's caption attribute is
	 * empty.
	 */
	public static final String DEFAULT_CAPTION = "功能结构";

	public static final String ACTIONS_ATTR = "actions";

	/**
	 * These three fields and aclControler stay null until initSEnv runs.
	 */
	protected UserLogin login;

	protected XMLACLHandler aclHandler;

	protected CMBRXMLDocument configDocument;

	protected ACLControler aclControler = null;

	/**
	 * initSEnv
	 * 
	 * @param login
	 *            UserLogin
	 */
	public void initSEnv(UserLogin login) {
		this.login = login;
		aclHandler = new XMLACLHandler(login);

		aclControler = SecurityContext.getControler();
		aclControler.init(login);
		configDocument = aclControler.getAclFunConfigDocument();
	}

	/**
	 * copyAttributes
	 * 
	 * @param source
	 *            CMBRXMLNode
	 * @param target
	 *            CMBRXMLNode
	 * @param contextPath
	 *            String
	 * @throws Exception
	 */
	protected void copyAttributes(CMBRXMLNode source, CMBRXMLNode target,
			String contextPath) throws Exception {
		// Each attribute is copied as is, except url, which is expanded with the source's frame
		// attribute as the $target$ value and then made context-relative; for example url "/a.jsp"
		// with contextPath "/app" becomes "/app/a.jsp".
		String[] attrs = source.getAttributeNames();
		int len = attrs.length;
		for (int i = 0; i < len; i++) {
			target.setAttribute(attrs[i], source.getAttributeValue(attrs[i]));
			if ("url".equals(attrs[i])) {
				String url = target.getAttributeValue("url");
				url = replaceContent(url, contextPath, source
						.getAttributeValue(FRAME_ATTR));
				url = handleUrl(contextPath, url);
				target.setAttribute("url", url);
			}
		}
	}

	/**
	 * handleUrl
	 * 
	 * @param contextPath
	 *            String
	 * @param url
	 *            String
	 * @return String
	 */
	private String handleUrl(String contextPath, String url) {
		// An empty URL, an absolute http or https URL, anything containing "javascript:" and a
		// "return " script are returned unchanged; any other value gets the context path prepended
		// with no separator added.
		if (!"".equals(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")
					&& url.indexOf("javascript:") == -1
					&& !url.startsWith("return ")) {
				url = contextPath + url;
			}
		}
		return url;
	}

	/**
	 * genTreeMenu
	 * 
	 * @param contextPath
	 *            String
	 * @return CMBRXMLDocument
	 * @throws Exception
	 */
	public CMBRXMLDocument genTreeMenu(String contextPath) throws Exception {
		// Returns null when no configuration document was loaded or no matching menu node exists.
		if (configDocument != null) {
			CMBRXMLNode root = configDocument.getRoot();
			String menuNodeName = MENU_TREE_NODE;

			// With a non-empty region, the menu is read from a region-specific node, for example
			// region "east" selects "menutree.east".
			if (!"".equals(login.getRegion())) {
				menuNodeName += "." + login.getRegion();
			}
			CMBRXMLNode controlNode = root.getChildNode(menuNodeName);
			CMBRXMLNode pagesNode = root.getChildNode(PAGES_NODE);
			if (controlNode != null) {
				String[] roles = login.getRoleList();
				roles = StringUtil.addStringToArray(roles, login.getUserID());
				String caption = controlNode.getAttributeValue(CAPTION_ATTR);
				if ("".equals(caption)) {
					caption = DEFAULT_CAPTION;
				}
				// The new document's root is named after the caption; genNode then adds the menu
				// node itself as a child of that root, so the menu's own element sits one level
				// below the root.
				CMBRXMLDocument xmlDoc = XMLDocumentBuilder.buildDocument(caption);
				CMBRXMLNode targetRoot = xmlDoc.getRoot();
				this.copyAttributes(controlNode, targetRoot, contextPath);
				this.genNode(roles, targetRoot, controlNode, pagesNode, contextPath);
				// Pruning runs last, after every entry has had its URL resolved or cleared.
				removeEmptyNode(targetRoot);
				return xmlDoc;
			}
			return null;
		}
		return null;
	}

	/**
	 * initSecuriyContext
	 * 
	 * @param login
	 *            UserLogin
	 */
	public void initSecuriyContext(UserLogin login) {
		// setAcceptFunctions must run before initProtectedFields, because the protected fields are
		// taken from the login's accepted functions.
		this.setAcceptPages();
		this.setRejectButtonList();
		this.setRejectBlockList();
		this.setAcceptFunctions();
		this.initProtectedFields(login);
	}

	private void initProtectedFields(UserLogin login) {
		String[] protectedFields = login.getAcceptFunctions();
		int len = protectedFields.length;
		// An empty prefix parameter means no protected-field map is stored on the login.
		String pre_protectedField = SystemConfig.getSysParameters().getParameter("pre-protectedfield");
		if (!"".equals(pre_protectedField)) {
			Map mapProtectedFields = new HashMap();
			for (int i = 0; i < len; i++) {
				String id = protectedFields[i];
				// The prefix and one separator character are stripped, then the text splits at the
				// last dot; with prefix "pf", "pf.orders.amount" gives command "orders" and field
				// "amount".
				if (id.startsWith(pre_protectedField)) {
					id = id.substring(pre_protectedField.length() + 1);
					int index = id.lastIndexOf(".");
					// Requiring index > 0 skips ids with no dot or with an empty command part.
					if (index > 0) {
						String sqlCmdID = id.substring(0, index);
						String field = id.substring(index + 1);
						// Keys are lower-cased and fields for the same command are joined with
						// ";", for example "amount;price".
						Object o = mapProtectedFields.get(sqlCmdID.toLowerCase());
						String fields = null;
						if (o == null) {
							fields = field;
						} else {
							fields = (String) o;
							fields += ";" + field;
						}
						mapProtectedFields.put(sqlCmdID.toLowerCase(), fields);
					}
				}
			}
			login.setSubAttr("cmbr.protectedfields", mapProtectedFields);
		}
	}

	/**
	 * setAcceptPages
	 */
	public void setAcceptPages() {
		if (login != null && configDocument != null) {
			CMBRXMLNode root = configDocument.getRoot();
			CMBRXMLNode controlNode = root.getChildNode(PAGES_NODE);
			if (controlNode != null) {
				// aclHandler is shared by all four list setters, so each one repoints it at its
				// own node before querying it.
				aclHandler.setACLConfigNode(controlNode);
				login.setAcceptModules(aclHandler.getAccepts(null));
			}
		}
	}

	/**
	 * setAcceptFunctions
	 */
	public void setAcceptFunctions() {
		if (login != null && configDocument != null) {
			CMBRXMLNode root = configDocument.getRoot();
			CMBRXMLNode controlNode = root.getChildNode(FUNCTIONS_NODE);
			if (controlNode != null) {
				aclHandler.setACLConfigNode(controlNode);
				// Functions are appended to what the login already holds, while pages, buttons and
				// blocks are set outright.
				login.appendAcceptFunctions(aclHandler.getAccepts(null));
			}
		}
	}

	/**
	 * setRejectButtonList
	 */
	public void setRejectButtonList() {
		if (configDocument != null && login != null) {
			CMBRXMLNode root = configDocument.getRoot();
			CMBRXMLNode buttonsNode = root.getChildNode(BUTTONS_NODE);
			if (buttonsNode != null) {
				aclHandler.setACLConfigNode(buttonsNode);
				// Rejected buttons are computed through a login-specific filter; blocks below pass
				// no filter.
				login.setRejectButtons(aclHandler.getRejects(
						new XMLACLFilter4RejectButtons(login)));
			}
		}
	}

	/**
	 * setRejectBlockList
	 */
	public void setRejectBlockList() {
		if (configDocument != null && login != null) {
			CMBRXMLNode root = configDocument.getRoot();
			CMBRXMLNode blocksNode = root.getChildNode(BLOCKS_NODE);
			if (blocksNode != null) {
				aclHandler.setACLConfigNode(blocksNode);
				login.setRejectBlocks(aclHandler.getRejects(null));
			}
		}
	}

	/**
	 * genNode
	 * 
	 * @param roles
	 *            String[]
	 * @param target
	 *            CMBRXMLNode
	 * @param source
	 *            CMBRXMLNode
	 * @param pagesNode
	 *            CMBRXMLNode
	 * @param contextPath
	 *            String
	 * @throws Exception
	 */
	private void genNode(String[] roles, CMBRXMLNode target,
			CMBRXMLNode source, CMBRXMLNode pagesNode, String contextPath)
			throws Exception {
		// Copies one source node under target and recurses into its children; a node with children
		// keeps only its url attribute, while a leaf gets its URL as CDATA text.
		CMBRXMLNode newNode;
		int nCount = source.getChildNodesCount();
		ACLControl aclControl = new ACLControl(login);
		newNode = target.createChildNode(source.getNodeName());
		copyAttributes(source, newNode, contextPath);
		// The already expanded url attribute is looked up in the pages section; a matching page
		// replaces it with the page's text if access is allowed and clears it otherwise, while no
		// match leaves it as copied.
		String attrUrl = newNode.getAttributeValue("url");
		if (!"".equals(attrUrl)) {
			CMBRXMLNode child = findPageNode(pagesNode, attrUrl);
			if (child != null) {
				String acls = child.getAttributeValue(ACL_ATTR);
				String rcls = child.getAttributeValue(RCL_ATTR);
				if (!aclControl.canAccess(acls, rcls))
					attrUrl = "";
				else
					attrUrl = child.getNodeValue();
			}
		}
		newNode.setAttribute("url", attrUrl);

		if (nCount != 0) {
			for (int i = 0; i < nCount; i++) {
				CMBRXMLNode child = source.getChildNode(i);
				genNode(roles, newNode, child, pagesNode, contextPath);
			}
		} else {
			// A leaf names its page by its id attribute, or by its own text when it has no id.
			String pgID = "";
			pgID = source.getAttributeValue("id");
			if ("".equals(pgID)) {
				pgID = source.getNodeValue();
			}
			CMBRXMLNode child = findPageNode(pagesNode, pgID);
			String url = "";
			if (child != null) {
				String acls = child.getAttributeValue(ACL_ATTR);
				String rcls = child.getAttributeValue(RCL_ATTR);
				// When access is allowed, a leaf without an id takes the page's text as its URL
				// and a leaf with an id keeps its own text; a leaf with no matching page keeps its
				// own text with no access check.
				if (aclControl.canAccess(acls, rcls)) {
					if ("".equals(source.getAttributeValue("id")))
						url = child.getNodeValue();
					else {
						url = source.getNodeValue();
					}
				}
			} else {
				url = source.getNodeValue();
			}
			// A leaf left with an empty URL gets no text, so removeEmptyNode deletes it later.
			if (!"".equals(url)) {
				url = replaceContent(url, contextPath, newNode.
						getAttributeValue(FRAME_ATTR));
				url = handleUrl(contextPath, url);
				newNode.setCDATAText(url);
			}
		}
	}

	/**
	 * replaceContent
	 * 
	 * @param in
	 *            String
	 * @return String
	 */
	protected String replaceContent(String in, String contextPath,
			String targetFrame) throws Exception {
		// Null input yields an empty string rather than failing.
		if (in == null) {
			return "";
		}

		StringBuffer ret = new StringBuffer(in);
		int from = 0;
		// replaceTag returns the position after the inserted value, so inserted text is never
		// rescanned; "$contextPath$/x.jsp" with "/app" yields "/app/x.jsp".
		while (from >= 0) {
			from = replaceTag(ret, from, contextPath, targetFrame);
		}
		return ret.toString();
	}

	/**
	 * replaceTag
	 * 
	 * @param line
	 *            StringBuffer
	 * @param from
	 *            int
	 * @return int
	 * @throws Exception
	 */
	protected int replaceTag(StringBuffer line, int from, String contextPath,
			String targetFrame) throws Exception {
		try {
			// A lone "$" without a closing partner ends the scan and is left in place.
			int begin = line.indexOf("$", from);
			if (begin == -1) {
				return -1;
			}
			int end = line.indexOf("$", begin + 1);
			if (end == -1) {
				return -1;
			}

			String field = line.substring(begin + 1, end);
			// Both delimiters and the name between them are removed before the value is inserted
			// at the same position.
			line.delete(begin, end + 1);
			String value = "";
			// contextPath and target are matched ignoring case; any other name is read from the
			// login and URL-encoded.
			if (field.equalsIgnoreCase("contextPath")) {
				value = contextPath;
			} else {
				if (field.equalsIgnoreCase("target")) {
					value = targetFrame;
				} else {
					value = StringUtil.URLEncoding(login.getVaue(field));
				}
			}

			line.insert(begin, value);
			from = begin + value.length();
			return from;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * findPageNode
	 * 
	 * @param pagesNode
	 *            CMBRXMLNode
	 * @param pgID
	 *            String
	 * @return CMBRXMLNode
	 */
	private static CMBRXMLNode findPageNode(CMBRXMLNode pagesNode, String pgID) {
		// A null pages node or a blank id never matches.
		if (pagesNode == null || "".equals(pgID.trim())) {
			return null;
		}
		int count;
		// An exact child name match is tried first; otherwise the query string is cut off and the
		// first page whose text starts with the rest wins, so "list.jsp?id=3" matches the first
		// page beginning with "list.jsp".
		CMBRXMLNode child = pagesNode.getChildNode(pgID);
		if (child != null) {
			return child;
		} else {
			int queryStart = pgID.indexOf("?");
			String realUrl = pgID;
			if (queryStart != -1) {
				realUrl = realUrl.substring(0, queryStart);
			}
			count = pagesNode.getChildNodesCount();
			for (int i = 0; i < count; i++) {
				child = pagesNode.getChildNode(i);
				if (child.getNodeValue().startsWith(realUrl)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * removeEmptyNode
	 * 
	 * @param node
	 *            CMBRXMLNode
	 */
	private static void removeEmptyNode(CMBRXMLNode node) {
		// Prunes bottom-up: empty leaves are removed from their parents, and a node whose children
		// all get removed is then removed too if its own value is empty.
		if (node != null) {
			int nCount, nFinal;

			if (node.getChildNodesCount() != 0) {
				nFinal = nCount = node.getChildNodesCount();
				for (int i = 0; i < nCount; i++) {
					removeEmptyNode(node.getChildNode(i));
					nFinal = node.getChildNodesCount();
					// A removal shifts the next child into slot i, so the count is refreshed and i
					// stepped back to visit it.
					if (nFinal != nCount) {
						nCount = nFinal;
						i--;
					}
				}
				if (node.getChildNodesCount() == 0) {
					// The node now has no children and takes the leaf branch; the root has no
					// parent, so it is never removed.
					removeEmptyNode(node);
				}
			} else {
				if (node.getNodeValue().equals("")) {
					CMBRXMLNode parent = node.getParent();
					if (parent != null) {
						parent.removeChildNode(node);
					}
				}
			}
		}
	}
}
