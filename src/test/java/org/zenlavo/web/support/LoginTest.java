/*
 * Checks logging in and out through login.do: a login module added to the default loginmodules of
 * system.xml accepts or refuses the password, and the Who page shows the user and roles held in
 * the session. A successful login redirects to the given target; a logout or a refused login
 * leaves no login in the session.
 */
package org.zenlavo.web.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.security.LoginException;
import org.zenlavo.web.util.PageEventListenerSupport;

/** 登录与注销：LoginListenerSupport 按 system.xml 的登录模块登录，会话中保存 UserLogin */
public class LoginTest {
	/** 页面显示会话中的登录用户与角色 */
	public static class Who extends PageEventListenerSupport {
		public String doDefault() {
			// Prints "-" without a login, else the user ID, a slash and the comma-joined roles.
			formBean.setString("user", login == null ? "-" : login.getUserID() + "/"
					+ StringUtil.arrayToString(login.getRoleList(), ","));
			return null;
		}
	}

	/** 登录模块：密码须为 secret */
	public static class Password extends LoginModuleSupport {
		public void login() throws LoginException {
			if (!"secret".equals(login.getPassword()))
				throw new LoginException("密码错误");
		}
	}

	@BeforeClass
	public static void pages() throws Exception {
		WebListeners.add("<web.page listener=\"" + Who.class.getName() + "\"/>");
		// Edits the system.xml document ConfigUtil hands out rather than the file on disk.
		ConfigUtil.getXMLConfig("system.xml").getRoot().getChildNode("securityenv").getChildNode("loginmodules")
				.getChildNode("default").createChildNode("module").setAttribute("class", Password.class.getName());
	}

	private static String user() throws Exception {
		String r = WebTestServer.get("/web/page.jsp");
		return new JSONObject(r.substring(r.indexOf('{'), r.lastIndexOf('}') + 1)).getString("user");
	}

	@Test
	public void logInAndOut() throws Exception {
		assertEquals("-", user());
		String in = WebTestServer.post("/login.do?actionName=doLogin",
				"userName=admin%3Bmanager&s_pwd=secret&target=%2Fweb%2Fpage.jsp");
		// The session id in the redirect URL is removed so the comparison does not depend on it.
		assertEquals("302\n" + WebTestServer.start() + "/web/page.jsp", in.replaceAll(";jsessionid=[^?]*", ""));
		// The user name admin;manager comes back whole as the ID, while the roles show it split at
		// the semicolon.
		assertEquals("admin;manager/admin,manager", user());

		String out = WebTestServer.get("/login.do?actionName=doLogout");
		assertTrue(out, out.startsWith("200\n"));
		assertEquals("-", user());

		// 登录模块拒绝：留在登录处理页并显示原因，会话中没有登录用户
		String refused = WebTestServer.post("/login.do?actionName=doLogin", "userName=admin&s_pwd=wrong");
		assertTrue(refused, refused.startsWith("200\n") && refused.contains("密码错误"));
		assertEquals("-", user());
	}
}
