/*
 * Covers row filtering from subdataset.xml and column masking through QueryFieldsFilter. start()
 * switches both features on through system parameters and replaces subdataset.xml with rules for
 * T_SEC_ORDERS; stop() writes the saved bytes back. ids() selects through BaseDAO as a given user
 * and joins the visible IDs. The rules are an owner rule for every user, role rules (department,
 * handler class, sub-attribute) and a byuser rule for boss. The expected IDs match the union of
 * the rules that apply to each user.
 */
package org.zenlavo.security;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.business.BaseDAO;
import org.zenlavo.dao.CMBRSQLException;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.dao.ormapping.CommandSQL;
import org.zenlavo.dao.ormapping.ORMappingUtil;
import org.zenlavo.dao.util.ConditionPart;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/** 按角色、用户过滤行(subdataset.xml)与按功能屏蔽查询字段(QueryFieldsFilter) */
public class SubDataSetTest {
	/**
	 * subdataset.xml; its original bytes are restored in stop().
	 */
	static File config;
	static byte[] shipped;
	/**
	 * One connection shared by every test, closed in stop().
	 */
	static DBConnection con;

	/** 测试用字段过滤器：没有 see-price 功能的用户看不到 PRICE */
	public static class PriceFilter implements QueryFieldsFilter {
		/**
		 * Returns the column names to mask for the "orders" statement when the current user lacks
		 * the see-price function. Returning null masks nothing. A masked column reads "***".
		 */
		public String[] filterFields(CommandSQL cmd) {
			UserLogin login = SystemConfig.getUserLogin();
			// The user comes from SystemConfig and not from the command, so the masking test must
			// set it before querying.
			if ("orders".equals(cmd.getSid()) && !login.ownerFunction("see-price"))
				return new String[] { "price" };
			return null;
		}
	}

	/** 测试用条件处理类 */
	public static class OddRows implements SubDataSetHandler {
		/**
		 * Returns the same condition for any user. The auditor eve therefore sees odd IDs 1 and 3.
		 */
		public String getSubWhere(UserLogin login) {
			return "MOD(ID,2)=1";
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		// 应用按需开启行过滤、指定字段过滤器，并写下自己的子数据集规则
		SystemConfig.getSysParameters().setParameter("loadsubdata", "1");
		SystemConfig.getSysParameters().setParameter("queryfieldsfilter", PriceFilter.class.getName());
		config = new File(SystemConfig.getConfigPath() + "subdataset.xml");
		shipped = Files.readAllBytes(config.toPath());
		// The placeholders {:USERID}, {:DEPARTMENTID} and {:proxy} take their values from the
		// login and its sub-attributes. {c:class} names a handler class. The ghost role names a
		// class that missingHandlerClassMatchesNoRow expects to match no row.
		Files.write(config.toPath(), ("<subdataset><resources><T_SEC_ORDERS>OWNER_ID='{:USERID}'</T_SEC_ORDERS></resources>"
				+ "<acl><byrole><T_SEC_ORDERS><manager>DEPT='{:DEPARTMENTID}'</manager><auditor>{c:"
				+ OddRows.class.getName() + "}</auditor><clerk>OWNER_ID='{:proxy}'</clerk>"
				+ "<ghost>{c:org.zenlavo.security.NoSuchHandler}</ghost></T_SEC_ORDERS></byrole>"
				+ "<byuser><T_SEC_ORDERS><boss>1=1</boss></T_SEC_ORDERS></byuser></acl></subdataset>").getBytes("UTF-8"));

		con = DBConnectionFactory.createDBConnection();
		exec("CREATE TABLE IF NOT EXISTS T_SEC_ORDERS (ID INT PRIMARY KEY, OWNER_ID VARCHAR(20), DEPT VARCHAR(20), PRICE INT)");
		// Emptying the table after the create keeps reruns at exactly the four rows inserted
		// below.
		exec("DELETE FROM T_SEC_ORDERS");
		// Rows 1 and 2 are owned by alice and bob in D1; rows 3 and 4 are owned by carol in D2.
		exec("INSERT INTO T_SEC_ORDERS VALUES (1,'alice','D1',10),(2,'bob','D1',20),(3,'carol','D2',30),(4,'carol','D2',40)");
	}

	@AfterClass
	public static void stop() throws Exception {
		Files.write(config.toPath(), shipped);
		if (con != null)
			con.close();
	}

	static void exec(String sql) throws CMBRSQLException {
		DBCommand cmd = con.buildCommand();
		cmd.addSQL(sql);
		cmd.executeUpdate();
	}

	static UserLogin user(String id, String dept, String role) {
		UserLogin login = new UserLogin();
		login.setUserID(id);
		login.setDepartmentID(dept);
		login.setRoleList(role == null ? new String[0] : new String[] { role });
		return login;
	}

	static String ids(UserLogin login) throws Exception {
		ConditionPart part = new ConditionPart();
		// ID > 0 holds for every row, so only the security rules narrow the result. Ordering by ID
		// keeps the joined string stable.
		part.addField("ID", ">", new BaseDAO(con, login).DBDigistValue(0));
		part.ascOrderField("ID");
		// BaseDAO built with this login applies the subdataset rules for that login.
		VOList lst = new BaseDAO(con, login).selectList("T_SEC_ORDERS", part);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < lst.count(); i++)
			buf.append(lst.get(i).getString("ID"));
		return buf.toString();
	}

	@Test
	public void rowsAreFilteredByUserAndRole() throws Exception {
		assertEquals("34", ids(user("carol", "D2", null)));
		// dave owns no row, but the manager rule DEPT='D1' adds rows 1 and 2. boss, below, also
		// gets 3 and 4 through the byuser rule 1=1.
		assertEquals("12", ids(user("dave", "D1", "manager")));
		assertEquals("13", ids(user("eve", "D1", "auditor")));
		assertEquals("1234", ids(user("boss", "D1", "manager")));
		UserLogin clerk = user("frank", "D1", "clerk");
		clerk.setSubAttr("proxy", "bob");
		// The clerk rule fills {:proxy} from the sub-attribute "bob", so frank sees bob's row 2.
		assertEquals("2", ids(clerk));
		// 不受控的表不加条件
		assertEquals("where a=1", new SecurityContext(user("carol", "", null)).getWhereByExpression("T_SEC_OTHER", " where a=1"));
	}

	@Test
	public void queryFieldsAreMaskedWithoutTheFunction() throws Exception {
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument("sqls");
		doc.getRoot().createChildNode("sql").setAttribute("id", "orders");
		// The sid "orders" is the value PriceFilter compares against.
		doc.getRoot().getChildNode("sql").setAttribute("sid", "orders");
		doc.getRoot().getChildNode("sql").setText("select ID, PRICE from T_SEC_ORDERS where ID=1");
		ORMappingUtil.parseSQL("t_sec", doc.getRoot());

		UserLogin login = user("alice", "D1", null);
		SystemConfig.setUserLogin(login);
		// alice has no see-price function, so PRICE reads "***". Once she has it, PRICE shows the
		// stored 10.
		assertEquals("***", new BizDataAdapter(con, "t_sec").query("orders", null).get(0).getString("PRICE"));
		login.appendAcceptFunctions(new String[] { "see-price" });
		assertEquals("10", new BizDataAdapter(con, "t_sec").query("orders", null).get(0).getString("PRICE"));
	}

	@Test(timeout = 20000)
	public void missingSubAttributeMatchesNoRow() throws Exception {
		// gina is a clerk without a proxy sub-attribute and owns no row, so nothing is visible.
		assertEquals("", ids(user("gina", "D1", "clerk")));
	}

	@Test
	public void missingHandlerClassMatchesNoRow() throws Exception {
		assertEquals("", ids(user("hank", "D1", "ghost")));
	}
}
