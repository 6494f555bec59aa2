/*
 * Gives ACLControler a base whose resource methods do nothing. Listing and reading return null,
 * save and delete have no effect, and init and getAclFunConfigDocument are left to subclasses.
 */
package org.zenlavo.security;

import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

/**
 * 
 * 
 * 
 * 
 */
public abstract class ACLControlerWrapper implements ACLControler {

	public void delete(String res_type, String res_id) throws Exception {

	}

	public CommonVO getResourceConfig(String res_type, String res_id) {
		return null;
	}

	public VOList listResources(String res_type) {
		return null;
	}

	public void save(String res_type, String res_id, String acl_value,
			String racl_value) throws Exception {
	}
}
