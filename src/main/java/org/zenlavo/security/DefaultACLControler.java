/*
 * Default ACL controller that reads and edits acl-fun.xml, whose root children are resource types
 * and whose grandchildren are resources named by id, with acl, rcl and title attributes. Each
 * method fetches the document through getAclFunConfigDocument, and delete and save write it back
 * to the system configuration path.
 */
package org.zenlavo.security;

import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;

/**
 * 
 * 
 * 
 * 
 */
public class DefaultACLControler extends ACLControlerWrapper {
	protected UserLogin login;

	public void init(UserLogin login) {
		this.login = login;
	}

	/**
	 * Removes the resource named res_id and rewrites the file; if the type node is missing nothing
	 * is written.
	 */
	public void delete(String res_type, String res_id) throws Exception {
		CMBRXMLDocument document = getAclFunConfigDocument();
		if (document != null) {
			CMBRXMLNode pages = document.getRoot().getChildNode(res_type);
			if (pages != null) {
				pages.removeChildNode(res_id);
				document.saveToFile(SystemConfig.getConfigPath() + "acl-fun.xml");
			}
		}
	}

	/**
	 * Returns null when the document, the type or the resource is missing.
	 */
	public CommonVO getResourceConfig(String res_type, String res_id) {
		CMBRXMLDocument document = getAclFunConfigDocument();
		if (document != null) {
			CMBRXMLNode pages = document.getRoot().getChildNode(res_type);
			if (pages != null) {
				CMBRXMLNode fun = pages.getChildNode(res_id);
				if (fun != null) {
					String acl = fun.getAttributeValue("acl");
					String rcl = fun.getAttributeValue("rcl");
					String fun_title = fun.getAttributeValue("title");
					CommonVO vo = new CommonVO();
					vo.setString("acl", acl);
					vo.setString("rcl", rcl);
					vo.setString("title", fun_title);
					return vo;
				}
			}
		}
		return null;
	}

	public CMBRXMLDocument getAclFunConfigDocument() {
		return ConfigUtil.getXMLConfig("acl-fun.xml");
	}

	public VOList listResources(String res_type) {
		VOList lst = new VOList();
		CMBRXMLDocument document = getAclFunConfigDocument();
		if (document != null) {
			CMBRXMLNode pages = document.getRoot().getChildNode(res_type);
			if (pages != null) {
				int count = pages.getChildNodesCount();
				for (int i = 0; i < count; i++) {
					CMBRXMLNode fun = pages.getChildNode(i);
					// Resources marked final="true" are left out of the list.
					if ("true".equalsIgnoreCase(fun.getAttributeValue("final"))) {
						continue;
					}
					CommonVO vo = new CommonVO();
					String pkg = fun.getAttributeValue("package");
					vo.setString("package", pkg);
					vo.setString("res_id", fun.getNodeName());
					vo.setString("title", fun.getAttributeValue("title"));
					vo.setString("acl", fun.getAttributeValue("acl"));
					vo.setString("rcl", fun.getAttributeValue("rcl"));
					vo.setString("content", fun.getNodeValue());
					vo.setString("actions", fun.getAttributeValue("actions"));
					lst.add(vo);
				}
				// A missing document or type gives an empty list, never null.
				return lst;
			}
		}
		return lst;
	}

	/**
	 * Only an existing resource is updated and saved; an unknown res_id is ignored without
	 * creating a node.
	 */
	public void save(String res_type, String res_id, String acl_value,
			String racl_value) throws Exception {
		CMBRXMLDocument document = getAclFunConfigDocument();
		if (document != null) {
			CMBRXMLNode pages = document.getRoot().getChildNode(res_type);
			if (pages != null) {
				CMBRXMLNode fun = pages.getChildNode(res_id);
				if (fun != null) {
					fun.setAttribute("acl", acl_value);
					fun.setAttribute("rcl", racl_value);
					document.saveToFile(SystemConfig.getConfigPath() +
							"acl-fun.xml");
				}
			}
		}
	}
}
