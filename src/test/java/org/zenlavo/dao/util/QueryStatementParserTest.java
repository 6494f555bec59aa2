/*
 * Checks that QueryStatementParser splits a select into its field list, its from tables, its group
 * part and its order part, and that the group part stops at order by.
 */
package org.zenlavo.dao.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryStatementParserTest {

	@Test
	public void selectListAndTables() {
		QueryStatementParser p = new QueryStatementParser("select a, b from t1,t2 order by b");
		assertEquals("a, b", p.getSelectFields().trim());
		assertEquals(2, p.getFromTables().length);
		assertEquals("t1", p.getFromTables()[0]);
		assertEquals("b", p.getOrderPart());
	}

	@Test
	public void groupPartEndsAtTheOrderClause() {
		QueryStatementParser p = new QueryStatementParser("select a, count(*) from t group by a order by a");
		assertEquals("a", p.getGroupPart().trim());
	}
}
