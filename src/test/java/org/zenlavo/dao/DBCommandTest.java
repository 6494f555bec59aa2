/*
 * Tests DBCommand on table T_DAO_CMD and procedure T_DAO_P_ADD, both created once per class. Each
 * test gets a new connection in @Before, with the table emptied, and closes it in @After. Together
 * the tests cover positional parameters, batches, queries into VOList and CommonVO, scalar reads,
 * stored-procedure out values, failures and defaults for unset parameters.
 */
package org.zenlavo.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;

public class DBCommandTest {
	/**
	 * Per-test connection, opened and emptied in open() and closed in close().
	 */
	private DBConnection con;

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		DBConnection con = DBConnectionFactory.createDBConnection();
		try {
			run(con, "create table if not exists T_DAO_CMD (ID int primary key, NAME varchar(50), AMOUNT double, AT datetime)");
			run(con, "drop procedure if exists T_DAO_P_ADD");
			// With a = 40 and b = 2, the procedure sets b to 42 and c to "sum=42".
			run(con, "create procedure T_DAO_P_ADD(in a int, inout b int, out c varchar(20)) "
					+ "begin set b = a + b; set c = concat('sum=', b); end");
		} finally {
			con.close();
		}
	}

	/**
	 * Runs one statement on its own command and returns the affected-row count.
	 */
	private static int run(DBConnection con, String sql) throws CMBRSQLException {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL(sql);
		return cmd.executeUpdate();
	}

	@Before
	public void open() throws Exception {
		con = DBConnectionFactory.createDBConnection();
		run(con, "delete from T_DAO_CMD");
	}

	@After
	public void close() {
		con.close();
	}

	@Test
	public void parametersQueriesUpdatesAndBatch() throws Exception {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL("insert into T_DAO_CMD(ID, NAME, AMOUNT, AT) values(?, ?, ?, ?)");
		cmd.addParamValue(1);
		cmd.addParamValue("it's one");
		cmd.addParamValue(2.5d);
		// The timestamp is bound with an explicit JDBC type.
		cmd.addParamValue(Types.TIMESTAMP, Timestamp.valueOf("2020-01-02 00:00:00"));
		assertEquals(1, cmd.executeUpdate());

		cmd = con.buildCommand();
		cmd.addSQL("insert into T_DAO_CMD(ID, NAME) values(2, 'two')");
		cmd.addSQL("insert into T_DAO_CMD(ID, NAME) values(3, 'three')");
		// Two addSQL calls before executing queue both statements, so executeBatch returns one
		// count per statement.
		assertArrayEquals(new int[] { 1, 1 }, cmd.executeBatch());

		cmd = con.buildCommand();
		cmd.addSQL("select ID, NAME as LABEL, AMOUNT, AT from T_DAO_CMD\nwhere ID >= ? order by ID");
		cmd.addParamValue(1);
		VOList lst = new VOList();
		// executeQuery returns the row count and fills the list.
		assertEquals(3, cmd.executeQuery(lst));
		assertEquals("it's one", lst.get(0).getString("LABEL"));
		// A datetime at midnight reads back as the date only.
		assertEquals("2020-01-02", lst.get(0).getString("AT"));
		assertEquals("2.5", lst.get(0).getString("AMOUNT"));
		// Column keys are looked up case-insensitively: LABEL is read here as "label".
		assertEquals("three", lst.get(2).getString("label"));

		cmd = con.buildCommand();
		cmd.addSQL("select * from T_DAO_CMD where NAME = ?");
		cmd.addParamValue("two");
		CommonVO vo = new CommonVO();
		// Fills a single CommonVO; the ID column is read with the lowercase key "id".
		assertEquals(1, cmd.executeQuery(vo));
		assertEquals("2", vo.getString("id"));

		cmd = con.buildCommand();
		cmd.addSQL("select count(*) from T_DAO_CMD");
		assertEquals("3", cmd.queryObject());
		// After an execution, addSQL starts a fresh statement on the same command; the later tests
		// rely on this too.
		cmd.addSQL("select NAME from T_DAO_CMD where ID = 9");
		// No matching row gives null, not an empty string.
		assertNull(cmd.queryObject());
	}

	@Test
	public void storedProcedureWithInAndOutParameters() throws Exception {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL("{call T_DAO_P_ADD(?, ?, ?)}");
		cmd.addParamValue(40);
		cmd.addInOutParamValue(2);
		cmd.addReturnParam(Types.VARCHAR);
		cmd.executeUpdate();
		// Out values are read by zero-based position: 1 is the inout b (40 + 2 = 42), and 2 is the
		// out c.
		assertEquals(42, cmd.getIntParamValue(1));
		assertEquals("sum=42", cmd.getStringParamValue(2));
	}

	@Test
	public void failedStatementThrows() throws Exception {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL("insert into T_DAO_CMD(ID) values(?)");
		cmd.addParamValue(5);
		cmd.executeUpdate();
		cmd.addSQL("insert into T_DAO_CMD(ID) values(5)");
		try {
			// Inserting ID 5 a second time violates the primary key and surfaces as
			// CMBRSQLException.
			cmd.executeUpdate();
			fail();
		} catch (CMBRSQLException e) {
		}
		cmd = con.buildCommand();
		try {
			// Executing a command that has no SQL also throws CMBRSQLException.
			cmd.executeUpdate();
			fail();
		} catch (CMBRSQLException e) {
		}
	}

	@Test
	public void numericValueOfAnUnsetParameterIsZero() throws Exception {
		DBCommand cmd = con.buildCommand();
		cmd.addReturnParam(Types.INTEGER);
		// An out parameter that was never filled reads as 0 from each numeric getter.
		assertEquals(0, cmd.getIntParamValue(0));
		assertEquals(0, cmd.getFloatParamValue(0), 0);
		assertEquals(0, cmd.getDoubleParamValue(0), 0);
	}
}
