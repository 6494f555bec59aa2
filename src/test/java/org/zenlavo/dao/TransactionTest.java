/*
 * Exercises nested transactions on a DBConnection by inserting rows named 'tx-' and reading,
 * through TestSql on another connection, which of them are committed. Each test gets a fresh
 * connection in open and closes it in close, and both delete the tagged rows so every case starts
 * empty. Begin and commit calls nest: only the commit that matches the outermost begin writes. A
 * rollback or a rollback-only mark at any depth discards the whole unit.
 */
package org.zenlavo.dao;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.business.transaction.JDBCTransaction;

public class TransactionTest {
	private DBConnection con;

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	@Before
	public void open() throws Exception {
		TestSql.run("delete from T_DAO_ITEM where NAME like 'tx-%'");
		con = DBConnectionFactory.createDBConnection();
	}

	@After
	public void close() throws Exception {
		con.close();
		TestSql.run("delete from T_DAO_ITEM where NAME like 'tx-%'");
	}

	/**
	 * The row id is 920000 plus id and the name is 'tx-' plus id, so insert(3) writes ID 920003
	 * and NAME 'tx-3'. Cleanup and committed() match on that name prefix.
	 */
	private void insert(int id) throws CMBRSQLException {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL("insert into T_DAO_ITEM(ID, NAME) values(" + (920000 + id) + ", 'tx-" + id + "')");
		cmd.executeUpdate();
	}

	/** 从另一连接看到的已提交行 */
	private static String committed() throws CMBRSQLException {
		// The assertions expect an empty string when no 'tx-' row is committed.
		return TestSql.run("select group_concat(NAME order by ID) from T_DAO_ITEM where NAME like 'tx-%'");
	}

	@Test
	public void nestedTransactionsCommitOnlyAtTheOutermost() throws Exception {
		con.beginTran();
		insert(1);
		con.beginTran();
		insert(2);
		con.commitTran();
		// The inner commit has only closed the inner level, so nothing is visible from the other
		// connection yet.
		assertEquals("", committed());
		con.commitTran();
		assertEquals("tx-1,tx-2", committed());

		con.beginTran();
		insert(3);
		con.rollbackTran();
		assertEquals("tx-1,tx-2", committed());
	}

	@Test
	public void rollbackOnlyAndInnerRollbackUndoTheWholeTransaction() throws Exception {
		con.beginTran();
		insert(1);
		con.setRollBackOnly();
		con.commitTran();
		assertEquals("", committed());

		con.beginTran();
		insert(2);
		con.beginTran();
		insert(3);
		con.rollbackTran();
		con.commitTran();
		assertEquals("", committed());

		// 之后的事务照常提交
		con.beginTran();
		insert(4);
		con.commitTran();
		assertEquals("tx-4", committed());
	}

	@Test
	public void jdbcTransaction() throws Exception {
		JDBCTransaction tran = new JDBCTransaction(con, DBConnection.TRANSACTION_READ_COMMITTED);
		tran.beginTransaction();
		insert(1);
		tran.commit();
		tran = new JDBCTransaction(con);
		tran.beginTransaction();
		insert(2);
		tran.setRollbackOnly();
		tran.commit();
		assertEquals("tx-1", committed());
	}

	@Test
	public void closeWithAnOpenTransactionDoesNotCommitIt() throws Exception {
		con.beginTran();
		insert(1);
		con.commitTran();
		// This insert runs outside any transaction after the commit, so it is written at once and
		// survives the close below, unlike insert(3).
		insert(2);
		con.close();
		assertEquals("tx-1,tx-2", committed());
		con = DBConnectionFactory.createDBConnection();
		con.beginTran();
		insert(3);
		con.close();
		assertEquals("tx-1,tx-2", committed());
	}
}
