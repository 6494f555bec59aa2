/*
 * Takes IDs from the SYS_MAXID counter of one target after deleting its row, so numbering restarts
 * at 1. "T_DAO_UID" and "t_dao_uid" share one counter, which ends at MAXID 5 after 3 + 1 + 1 IDs.
 */
package org.zenlavo.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.TestSql;

public class GenerateUIDTest {

	@Test
	public void idsFromSysMaxidNeverRepeat() throws Exception {
		TestHome.start();
		TestSql.run("delete from SYS_MAXID where TARGET = 't_dao_uid'");
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			assertArrayEquals(new String[] { "1", "2", "3" }, GenerateUID.genUID(con, "T_DAO_UID", 3));
			assertEquals("4", GenerateUID.genUID(con, "T_DAO_UID"));
			assertEquals("5", new BaseDAO(con, null).getSeqID("t_dao_uid"));
		} finally {
			con.close();
		}
		assertEquals("5", TestSql.run("select MAXID from SYS_MAXID where TARGET = 't_dao_uid'"));
	}
}
