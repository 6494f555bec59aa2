/*
 * Exercises BaseDAO's SQL builders and query helpers on one connection that is closed in finally.
 * Rows named 'crud-…' are cleared first, then inserted, updated, selected, counted and deleted. A
 * second test checks that empty nested ConditionParts add no connector to the where clause.
 */
package org.zenlavo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.TestSql;
import org.zenlavo.dao.util.ConditionPart;
import org.zenlavo.dao.util.DeleteSQL;
import org.zenlavo.dao.util.InsertSQL;
import org.zenlavo.dao.util.SelectSQL;
import org.zenlavo.dao.util.UpdateSQL;
import org.zenlavo.dao.util.dbvalueimp.DBDigistValue;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class BaseDAOTest {

	@Test
	public void tableCrud() throws Exception {
		TestHome.start();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'crud-%'");
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			BaseDAO dao = new BaseDAO(con, null);
			for (int i = 1; i <= 2; i++) {
				InsertSQL ins = dao.getInsertSQL("T_DAO_ITEM");
				ins.addInsertField("ID", dao.DBDigistValue(950000 + i));
				// The apostrophe checks that string values are quoted and escaped when the
				// statement is built.
				ins.addInsertField("NAME", dao.DBStringValue("crud-it's " + i));
				// An empty numeric value is accepted; the row reads back with QTY "" and adds
				// nothing to the sum further down.
				ins.addInsertField("QTY", dao.DBDigistValue(""));
				ins.addInsertField("CREATED", dao.DBDateValue("2021-05-06"));
				assertEquals(1, ins.execute());
			}
			UpdateSQL upd = dao.getUpdateSQL("T_DAO_ITEM");
			upd.addUpdateField("QTY", dao.DBDigistValue(9));
			upd.addConditionField("ID", dao.DBDigistValue(950001));
			// Numeric values are written inline without quotes.
			assertEquals("UPDATE T_DAO_ITEM SET QTY=9 where ID = 950001", upd.toSql());
			assertEquals(1, upd.execute());

			ConditionPart part = new ConditionPart();
			part.andField("NAME", ConditionPart.OPT_LIKE, dao.DBStringValue("crud-%"));
			// Descending ID order puts 950002 first in both the list and selectSingle.
			part.descOrderField("ID");
			VOList lst = dao.selectList("T_DAO_ITEM", part);
			assertEquals(2, lst.count());
			assertEquals("crud-it's 2", lst.get(0).getString("NAME"));
			assertEquals("2021-05-06", lst.get(0).getString("CREATED"));
			assertEquals("", lst.get(0).getString("QTY"));
			CommonVO one = dao.selectSingle("T_DAO_ITEM", part);
			assertEquals("950002", one.getString("ID"));
			// Only 950001 has a QTY (9), so sum(QTY) * 2 gives 18.
			assertEquals("18", dao.executeScaler("T_DAO_ITEM", "sum(QTY) * 2", part));
			SelectSQL sel = new SelectSQL("select QTY from T_DAO_ITEM where ID = {id}")
					.repaceParams("id", dao.DBDigistValue(950001));
			assertEquals("select QTY from T_DAO_ITEM where ID = 950001", sel.toString());

			DeleteSQL del = dao.getDeleteSQL("T_DAO_ITEM");
			del.addConditionField("ID", dao.DBDigistValue(950001));
			assertEquals(1, del.execute());
			ConditionPart gone = new ConditionPart();
			gone.andField("ID", dao.DBDigistValue(950001));
			// selectSingle returns null when no row matches.
			assertNull(dao.selectSingle("T_DAO_ITEM", gone));
			del = dao.getDeleteSQL("T_DAO_ITEM");
			// Reuses the 'crud-%' condition to delete the one remaining row.
			del.addConditionPart(part);
			assertEquals(1, del.execute());
		} finally {
			con.close();
		}
	}

	@Test
	public void emptySubConditionAddsNoConnector() {
		ConditionPart part = new ConditionPart();
		part.andField("ID", new DBDigistValue(1, null));
		// Empty sub-conditions, whether joined with and or with or, leave the clause exactly as it
		// was.
		part.andCondition(new ConditionPart());
		part.orCondition(new ConditionPart());
		assertEquals(" where ID = 1", part.getConditionPart());
	}
}
