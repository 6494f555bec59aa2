/*
 * Runs each SQL id from the atom context as a query with the same parameter and returns the
 * results.
 */
package org.zenlavo.business;

import org.zenlavo.bizatom.BizAtom;
import org.zenlavo.fcl.vo.VOList;

public class GetMetaDataBizAtom extends BizAtom {

	public Object handle(Object param) throws Exception {
		String[] ids = bizAtomContext.getSqlIDS();
		int len = ids.length;
		// Several ids give an array of VOLists, one id gives a single VOList, and no ids give
		// null.
		if (len > 1) {
			VOList[] lsts = new VOList[ids.length];
			for (int i = 0; i < len; i++)
				lsts[i] = dataAdapter.query(ids[i], param);
			return lsts;
		} else if (len == 1) {
			return dataAdapter.query(ids[0], param);
		} else
			return null;
	}
}
