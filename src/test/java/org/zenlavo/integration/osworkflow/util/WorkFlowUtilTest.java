package org.zenlavo.integration.osworkflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.dao.DBCommand;
import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.fcl.vo.CommonVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.integration.osworkflow.function.BusinessProxySupport;
import org.zenlavo.integration.osworkflow.user.Authenticator4EXP;
import org.zenlavo.integration.osworkflow.user.JDBCCredentialsProvider4EXP;
import org.zenlavo.integration.osworkflow.user.JDBCProfileProvider4EXP;
import org.zenlavo.integration.spring.dao.EXPDataSourceImpl;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.user.provider.ejb.util.Base64;
import com.opensymphony.user.provider.ejb.util.PasswordDigester;
import com.opensymphony.workflow.InvalidActionException;
import com.opensymphony.workflow.spi.WorkflowEntry;

/**
 * 请假流程(workflows/leave.xml)：流程实例存于 MariaDB，用户取自 OS_USER。
 */
public class WorkFlowUtilTest {
	/** 每次运行的用户名各不相同，待办列表中只有本次的流程 */
	static final String RUN = Long.toString(System.currentTimeMillis(), 36);
	/**
	 * The employee applies and the boss approves; both names share this run's base-36 suffix.
	 */
	static final String EMP = "wf7e" + RUN, BOSS = "wf7b" + RUN;

	/** 记录调用的业务处理类 */
	public static class Recorder extends BusinessProxySupport {
		/**
		 * Static, so it keeps calls from every test until it is cleared.
		 */
		static List calls = new ArrayList();

		protected void doBusiness(Map transientVars, Map args, PropertySet ps) {
			// caller, actionId and confirm come from BusinessProxySupport; the submit step, for
			// example, is recorded as the employee's name followed by ":1:false".
			calls.add(caller + ":" + actionId + ":" + confirm);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestHome.start();
		// 容器外以 JNDI 登记平台缺省数据源，供流程变量(propertyset.xml)和 OSUser 组成员使用
		System.setProperty("java.naming.factory.initial", "org.eclipse.jetty.jndi.InitialContextFactory");
		InitialContext jndi = new InitialContext();
		try {
			// The name is looked up first, so binding happens only when it isn't bound yet in this
			// JVM.
			jndi.lookup("jdbc/DefaultDS");
		} catch (Exception e) {
			jndi.createSubcontext("jdbc").bind("DefaultDS", new EXPDataSourceImpl());
		}
		// One statement inserts both users; the values bind in array order.
		update("INSERT INTO OS_USER (USERNAME) VALUES (?),(?)", new String[] { EMP, BOSS });
	}

	@AfterClass
	public static void removeUsers() throws Exception {
		update("DELETE FROM OS_USER WHERE USERNAME IN (?,?)", new String[] { EMP, BOSS });
	}

	static void update(String sql, String[] params) throws Exception {
		DBConnection con = DBConnectionFactory.createDBConnection("");
		try {
			DBCommand cmd = con.buildCommand();
			cmd.addSQL(sql);
			// Values are added in order, one for each ? placeholder.
			for (int i = 0; i < params.length; i++)
				cmd.addParamValue(params[i]);
			cmd.executeUpdate();
		} finally {
			// The connection is closed whether or not the update succeeds.
			con.close();
		}
	}

	static CommonVO find(VOList list, String key, String value) {
		// Linear search that returns the first entry whose field equals value, or null if there is
		// none; value must not be null because equals is called on it.
		for (int i = 0; i < list.count(); i++)
			if (value.equals(list.get(i).getString(key)))
				return list.get(i);
		return null;
	}

	static Map map(String k1, String v1, String k2, String v2) {
		Map m = new HashMap();
		m.put(k1, v1);
		// A null second key leaves the map with a single entry.
		if (k2 != null)
			m.put(k2, v2);
		return m;
	}

	@Test
	public void leaveIsAppliedTippedApprovedAndQueried() throws Exception {
		Recorder.calls.clear();
		long id = WorkFlowUtil.start(EMP, "leave", null, map("approver", BOSS, null, null));
		// The id is passed as the failure message, so a negative id shows in the report.
		assertTrue(String.valueOf(id), id >= 0);

		// 申请人的待办：提交(动作1)，处理页面取自 workflow-bizconfig.xml
		CommonVO todo = find(WorkFlowUtil.getTodoList(EMP, new HashMap()), "wfid", "" + id);
		assertEquals("1", todo.getString("actionid"));
		assertEquals("actionhandle.jsp?dual=dual", todo.getString("handler"));
		// The approver sees nothing for this instance until the applicant submits.
		assertNull(find(WorkFlowUtil.getTodoList(BOSS, new HashMap()), "wfid", "" + id));

		// The proxy input names Recorder, which is expected to run on submit with confirm false.
		WorkFlowUtil.doAction(EMP, id, 1, map("proxy", Recorder.class.getName(), null, null));
		assertEquals("[" + EMP + ":1:false]", Recorder.calls.toString());
		todo = find(WorkFlowUtil.getTodoList(BOSS, new HashMap()), "wfid", "" + id);
		assertEquals("2", todo.getString("actionid"));
		// The boss's entry reports EMP under render.
		assertEquals(EMP, todo.getString("render"));

		// 审批人给申请人发提醒，申请人在待办中确认
		WorkFlowUtil.sendTip(BOSS, id, 2, EMP, "请补充病历", "补充材料", "doc=1", Recorder.class.getName());
		CommonVO tip = find(WorkFlowUtil.getTodoList(EMP, new HashMap()), "wfid", "" + id);
		assertEquals("补充材料", tip.getString("actionname"));
		// The tip id is cut out of the handler URL: the regex keeps the digits after "tipid=", so
		// "x.jsp?tipid=37&a=b" gives "37".
		String tipId = tip.getString("handler").replaceAll(".*tipid=(\\d+).*", "$1");
		WorkFlowUtil.confirmTip(EMP, Long.parseLong(tipId));
		// Confirming runs the tip's business class, Recorder, which makes the second recorded
		// call.
		assertEquals(2, Recorder.calls.size());
		assertEquals("1", WorkFlowUtil.getTipInfo(EMP, tipId).getString("STATUS"));
		assertNull(find(WorkFlowUtil.getTodoList(EMP, new HashMap()), "wfid", "" + id));

		WorkFlowUtil.doAction(BOSS, id, 2, map("confirm", "1", "proxy", Recorder.class.getName()));
		// confirm "1" is recorded as true for the approval action.
		assertEquals(BOSS + ":2:true", Recorder.calls.get(2));

		// 实例、步骤和变量都在数据库中
		VOList info = WorkFlowUtil.getWFRuntimeInfo(EMP, id);
		assertNotNull(find(info, "step_name", "填写申请"));
		assertEquals(BOSS, find(info, "step_name", "审批").getString("caller"));
		assertEquals("请补充病历", find(info, "message", "请补充病历").getString("message"));
		List users = WorkFlowUtil.getJoinUsers(EMP, id);
		// The expected order is the applicant first, then the approver.
		assertEquals(EMP, users.get(0));
		assertEquals(BOSS, users.get(1));

		VOList rows = WorkFlowUtil.queryWFInstances(id, "", -1, "", 1, 10).list;
		// The query is by this instance id, so exactly one row is expected.
		assertEquals(1, rows.count());
		assertEquals("leave", rows.get(0).getString("wfname"));
		// After approval the instance has ended, so state equals WorkflowEntry.COMPLETED and
		// status reads 已结束.
		assertEquals(WorkflowEntry.COMPLETED, rows.get(0).getInteger("state"));
		assertEquals("已结束", rows.get(0).getString("status"));
		assertEquals(EMP, rows.get(0).getString("render"));
	}

	@Test
	public void conditionsRejectionAndKill() throws Exception {
		// 未填审批人(空值)不能提交
		long id = WorkFlowUtil.start(EMP, "leave", null, map("approver", "", null, null));
		assertNull(find(WorkFlowUtil.getTodoList(EMP, new HashMap()), "wfid", "" + id));
		try {
			// Submitting anyway is rejected with InvalidActionException.
			WorkFlowUtil.doAction(EMP, id, 1, new HashMap());
			fail();
		} catch (InvalidActionException e) {
		}
		// kill returns 1 the first time and 0 once the instance is already stopped.
		assertEquals(1, WorkFlowUtil.kill(EMP, id));
		assertEquals(0, WorkFlowUtil.kill(EMP, id));
		VOList rows = WorkFlowUtil.queryWFInstances(id, "", -1, "", 1, 10).list;
		assertEquals("已停止", rows.get(0).getString("status"));

		// 只有审批人能审批；不通过退回申请人
		id = WorkFlowUtil.start(EMP, "leave", null, map("approver", BOSS, null, null));
		WorkFlowUtil.doAction(EMP, id, 1, new HashMap());
		try {
			// The applicant may not perform the approval step.
			WorkFlowUtil.doAction(EMP, id, 2, map("confirm", "1", null, null));
			fail();
		} catch (InvalidActionException e) {
		}
		// confirm "0" rejects the request, which sends the instance back to action 1 for the
		// applicant.
		WorkFlowUtil.doAction(BOSS, id, 2, map("confirm", "0", null, null));
		assertEquals("1", find(WorkFlowUtil.getTodoList(EMP, new HashMap()), "wfid", "" + id).getString("actionid"));
		assertEquals(1, WorkFlowUtil.kill(EMP, id));
		assertNull(find(WorkFlowUtil.getTodoList(EMP, new HashMap()), "wfid", "" + id));
	}

	@Test
	public void usersComeFromTheUserTable() throws Exception {
		JDBCCredentialsProvider4EXP users = new JDBCCredentialsProvider4EXP();
		// Both providers are initialised with null arguments here.
		users.init(null);
		assertTrue(users.handles(EMP));
		// handles is true only for names present in OS_USER.
		assertTrue(!users.handles(EMP + "x"));
		assertTrue(users.list().contains(BOSS));
		JDBCProfileProvider4EXP profiles = new JDBCProfileProvider4EXP();
		profiles.init(null);
		assertTrue(profiles.handles(BOSS));
		// Profile values are stored: a fresh getPropertySet call reads back the value, which is
		// then removed so later runs start without it.
		profiles.getPropertySet(BOSS).setString("fullName", "李");
		assertEquals("李", profiles.getPropertySet(BOSS).getString("fullName"));
		profiles.getPropertySet(BOSS).remove("fullName");
	}

	@Test
	public void passwordsAreCheckedAgainstTheUserTable() throws Exception {
		// 密码散列的格式同 OSUser 的 JDBC 提供者
		String hash = new String(Base64.encode(PasswordDigester.digest("s3cret".getBytes())));
		// The hash is stored as Base64 text of the digest, the form authenticate compares against.
		update("UPDATE OS_USER SET PASSWORDHASH=? WHERE USERNAME=?", new String[] { hash, EMP });
		JDBCCredentialsProvider4EXP users = new JDBCCredentialsProvider4EXP();
		users.init(null);
		assertTrue(users.authenticate(EMP, "s3cret"));
		assertTrue(!users.authenticate(EMP, "wrong"));
		// BOSS was inserted without a password hash, so the same password fails for that user.
		assertTrue(!users.authenticate(BOSS, "s3cret"));
		assertTrue(new Authenticator4EXP().login(EMP, "s3cret"));
		// Login fails for a name that is not in OS_USER.
		assertTrue(!new Authenticator4EXP().login(EMP + "x", "s3cret"));
	}
}
