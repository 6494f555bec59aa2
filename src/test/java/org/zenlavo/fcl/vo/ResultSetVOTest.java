/*
 * Runs queries on the Default connection to check ResultSetToVO and ResultSetVOListWrapper. One
 * test checks that time and datetime columns at midnight keep their text form. The other gives a
 * wrapper an empty result set and then a second one, and checks that it reads the rows of the
 * second.
 */
package org.zenlavo.fcl.vo;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;

/** ResultSetToVO、ResultSetVOListWrapper */
public class ResultSetVOTest {

	@Test
	public void midnightTimeIsKept() throws Exception {
		TestHome.start();
		DBConnection con = DBConnectionFactory.createDBConnection("Default");
		try {
			Statement st = con.getConnection().createStatement();
			// Both values fall at midnight: the time column should read 00:00:00, while the
			// datetime column should read as the date alone.
			CommonVO vo = ResultSetToVO.toCommonVO(st.executeQuery("select cast('00:00:00' as time) T, cast('2005-12-09 00:00:00' as datetime) D"));
			assertEquals("00:00:00", vo.getString("T"));
			assertEquals("2005-12-09", vo.getString("D"));
			st.close();
		} finally {
			con.close();
		}
	}

	@Test
	public void wrapperTakesAnotherResultSetAfterAnEmptyOne() throws Exception {
		TestHome.start();
		DBConnection con = DBConnectionFactory.createDBConnection("Default");
		try {
			ResultSetVOListWrapper lst = new ResultSetVOListWrapper();
			// "where 1 = 0" yields an empty result set for the first call.
			lst.setResultSet(con.getConnection().createStatement().executeQuery("select 1 A from dual where 1 = 0"));
			assertEquals(0, lst.count());
			lst.setResultSet(con.getConnection().createStatement().executeQuery("select 2 A union select 3"));
			assertEquals("2", lst.get(0).getString("A"));
			assertEquals("3", lst.get(1).getString("A"));
			// Reading past the last row gives null rather than throwing.
			assertEquals(null, lst.get(2));
			lst.tryFree();
		} finally {
			con.close();
		}
	}
}
