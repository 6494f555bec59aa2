/*
 * Runs each configured SQL id's query once and maps every comma-separated key of every id,
 * lowercased, to its result list. Identical SQL texts, compared trimmed and lowercased, are
 * queried only for the first id that has them. Each later duplicate is marked as a reference to
 * that id and gets the same list.
 */
package org.zenlavo.business;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zenlavo.bizatom.BizAtom;
import org.zenlavo.fcl.vo.VOList;

public class GetMetaDataBizAtomEx extends BizAtom {


	public Object handle(Object param) throws Exception {
		Map map = new HashMap();
		String[] ids = bizAtomContext.getSqlIDS();
		int len = ids.length;
		Vector sqls = new Vector();
		for (int i = 0; i < len; i++) {
			sqls.add(dataAdapter.getSql(ids[i], param).trim().toLowerCase());
		}
		for (int i = 0; i < len - 1; i++) {
			String sqlA = sqls.get(i).toString();
			if (sqlA.startsWith("ref:"))
				continue;
			for (int j = i + 1; j < len; j++) {
				String sqlB = sqls.get(j).toString();
				// For example, if ids 0 and 2 share text, entry 2 becomes "ref:" plus ids[0].
				if (sqlA.equals(sqlB) && !sqlB.startsWith("ref:"))
					sqls.set(j, new StringBuffer("ref:").append(ids[i])
							.toString());
			}
		}

		for (int i = 0; i < len; i++) {
			String id = ids[i];
			String sqlA = sqls.get(i).toString();
			if (sqlA.startsWith("ref:"))
				continue;
			VOList lst = dataAdapter.query(id, param);
			StringTokenizer tokens = new StringTokenizer(id, ",");
			while (tokens.hasMoreTokens()) {
				map.put(tokens.nextToken().toLowerCase(), lst);
			}
		}

		for (int i = 0; i < len; i++) {
			String sql = sqls.get(i).toString();
			if (sql.startsWith("ref:")) {
				String refID = sql.substring(4);
				// Uses the referenced id's first key, which the second pass has already stored.
				Object lst = map.get(new StringTokenizer(refID, ",").nextToken().toLowerCase());
				StringTokenizer tokens = new StringTokenizer(ids[i], ",");
				while (tokens.hasMoreTokens()) {
					map.put(tokens.nextToken().toLowerCase(), lst);
				}
			}
		}
		return map;
	}

}
