/*
 * Reads id and name pairs from a table and tests whether any of a user's ids are in a role list.
 */
package org.zenlavo.business;

import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class RoleUtil {
	public static String[][] listRoles(String idField, String nameField,
			String table) throws Exception {
		// The connection is closed in the finally block, even when the query throws.
		DBConnection con = DBConnectionFactory.createDBConnection("");
		try {
			DBCommand cmd = con.buildCommand();
			String sql = new StringBuffer("select ").append(idField).append(
					",").append(nameField).append(" from ").append(table)
					.toString();
			cmd.addSQL(sql);
			VOList lst = new VOList();
			cmd.executeQuery(lst);
			int count = lst.count();
			// An empty table gives a zero-length array, and each row becomes an {id, name} pair.
			String[][] ret = new String[count][2];
			for (int i = 0; i < count; i++) {
				CommonVO vo = lst.get(i);
				ret[i][0] = vo.getString(idField);
				ret[i][1] = vo.getString(nameField);
			}
			return ret;
		} finally {
			con.close();
		}
	}

	public static boolean union(String[] ids, String[] roles) {
		int len = ids.length;
		for (int j = 0; j < len; j++) {
			String id = ids[j];
			// Stops at the first match, so an empty ids array returns false.
			if (StringUtil.exists(id, roles)) {
				return true;
			}
		}
		return false;
	}
}
