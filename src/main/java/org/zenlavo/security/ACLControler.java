/*
 * Declares the authorization controller contract. It is set up with a logged-in user, exposes the
 * ACL function configuration document, and lists, reads, saves and deletes access settings by
 * resource type and id.
 */
package org.zenlavo.security;

import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;

/**
 * 系统授权控制器。
 * 
 * 
 * 
 * 
 */
public interface ACLControler {
	public void init(UserLogin login);

	public CMBRXMLDocument getAclFunConfigDocument();

	public VOList listResources(String res_type);

	public CommonVO getResourceConfig(String res_type, String res_id);

	/**
	 * Stores both an acl value and a racl value for one resource.
	 */
	public void save(String res_type, String res_id, String acl_value,
			String racl_value) throws Exception;

	public void delete(String res_type, String res_id) throws Exception;
}
