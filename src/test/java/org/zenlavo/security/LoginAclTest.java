/*
 * Exercises login and access control driven by acl-fun.xml. login() stores a UserLogin in a fake
 * session through LoginContext; afterwards the module, function, button, block and action checks
 * reflect that user's entries. SecurityContext builds the menu tree, which drops pages the user
 * may not see. canAccessRules pins down the allow and reject list syntax of ACLControl. The last
 * test edits the ACL file through ACLControler and writes the original bytes back in finally.
 */
package org.zenlavo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.TestHome;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.security.aclimp.ACLControl;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.web.support.LoginContext;

public class LoginAclTest {

	@BeforeClass
	public static void start() {
		TestHome.start();
	}

	/** 只保存属性的会话 */
	static HttpSession session() {
		// Each call gets its own empty attribute map, captured by the handler below, so logins in
		// different tests never share state.
		final Map attrs = new HashMap();
		return (HttpSession) Proxy.newProxyInstance(LoginAclTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					// Only setAttribute, getAttribute, removeAttribute and getId are handled;
					// every other method returns null. A method with a primitive return type would
					// therefore fail with NullPointerException when the proxy unboxes that null.
					public Object invoke(Object p, Method m, Object[] a) {
						String n = m.getName();
						if (n.equals("setAttribute"))
							attrs.put(a[0], a[1]);
						else if (n.equals("getAttribute"))
							return attrs.get(a[0]);
						else if (n.equals("removeAttribute"))
							attrs.remove(a[0]);
						else if (n.equals("getId"))
							return "s1";
						return null;
					}
				});
	}

	static UserLogin login(String user) throws Exception {
		HttpSession session = session();
		UserLogin login = new UserLogin();
		login.setUserID(user);
		// After login the success flag must be 0, and the session must hand back the very same
		// UserLogin object.
		new LoginContext(session, login).login();
		assertEquals(0, login.getSuccessFlag());
		assertTrue(login == LoginContext.getUserLogin(session));
		return login;
	}

	@Test
	public void loginSetsAccessFromAclFun() throws Exception {
		UserLogin admin = login("admin");
		assertTrue(admin.checkAcceptModule("acl-admin"));
		assertTrue(admin.checkAcceptModule("index"));
		assertTrue(admin.ownerFunction("ACL-SAVE"));
		// None of the rejection checks hold for admin. For guest, below, all three reject.
		assertFalse(admin.checkRejectButton("acl-delete"));
		assertFalse(admin.checkRejectBlock("acl-list"));
		assertFalse(admin.checkRejectAction("acl.doDelete"));

		UserLogin guest = login("guest");
		assertFalse(guest.checkAcceptModule("acl-admin"));
		assertTrue(guest.checkAcceptModule("index"));
		assertFalse(guest.ownerFunction("acl-save"));
		assertTrue(guest.checkRejectButton("acl-delete"));
		assertTrue(guest.checkRejectBlock("acl-list"));
		assertTrue(guest.checkRejectAction("acl.doDelete"));

		String tree = new SecurityContext(admin).getCtrlTree("/ctx").toXML();
		assertTrue(tree, tree.indexOf("/ctx/security/acl.jsp") > 0);
		// The admin tree holds the ACL page, prefixed with the given context path "/ctx", and the
		// module label 系统管理.
		assertTrue(tree, tree.indexOf("系统管理") > 0);
		// 无权访问的页面连同变空的模块一起从菜单树中去掉
		tree = new SecurityContext(guest).getCtrlTree("/ctx").toXML();
		// The guest tree contains neither the page nor any "sys" text, so a module emptied of
		// pages is removed as well.
		assertTrue(tree, tree.indexOf("acl.jsp") < 0 && tree.indexOf("sys") < 0);
	}

	@Test
	public void menuUrlTagsAreReplaced() throws Exception {
		UserLogin login = new UserLogin();
		login.setUserID("bob");
		CMBRXMLACLProxy proxy = new CMBRXMLACLProxy();
		proxy.initSEnv(login);
		// $contextPath$, $target$ and $USERID$ are replaced by the context path, the target and
		// the user id.
		assertEquals("/ctx/a.jsp?t=main&u=bob",
				proxy.replaceContent("$contextPath$/a.jsp?t=$target$&u=$USERID$", "/ctx", "main"));
		// The lowercase tag $userid$ is also replaced, and adjacent tags are each substituted.
		assertEquals("/ctxmainbob", proxy.replaceContent("$contextPath$$target$$userid$", "/ctx", "main"));
	}

	@Test
	public void canAccessRules() {
		UserLogin login = new UserLogin();
		login.setUserID("bob");
		login.setRoleList(new String[] { "clerk", "hr" });
		ACLControl acl = new ACLControl(login);
		// The arguments are (allow list, reject list). An empty allow list with an empty reject
		// list denies access. "*" admits any logged-in user. A comma list, spaces allowed, matches
		// if any of the user's roles appears in it, and "u:bob" matches the user id.
		assertFalse(acl.canAccess("", ""));
		assertTrue(acl.canAccess("*", ""));
		assertTrue(acl.canAccess("admin, hr", ""));
		assertFalse(acl.canAccess("admin", ""));
		assertTrue(acl.canAccess("u:bob", ""));
		// A reject list that does not name the user grants access even with an empty allow list.
		// One that names a role the user holds ("hr") denies access.
		assertTrue(acl.canAccess("", "admin"));
		assertFalse(acl.canAccess("", "hr"));
		// A reject entry beats "*". A null login is refused even for "*".
		assertFalse(acl.canAccess("*", "u:bob"));
		assertFalse(new ACLControl(null).canAccess("*", ""));
	}

	@Test
	public void aclControlerSavesAndDeletesEntries() throws Exception {
		File file = new File(SystemConfig.getConfigPath() + "acl-fun.xml");
		// The original bytes are read before any change and written back in finally, so the file
		// is restored even when an assertion fails.
		byte[] shipped = Files.readAllBytes(file.toPath());
		try {
			ACLControler ctrl = SecurityContext.getControler();
			ctrl.init(null);
			assertEquals("acl.doDelete", ctrl.listResources("buttons").get(0).getString("actions"));
			// The arguments are (kind, id, allow list, reject list). The new allow list takes
			// effect for a later login: user hr now passes the acl-admin module check.
			ctrl.save("pages", "acl-admin", "admin,hr", "u:eve");
			assertEquals("admin,hr", ctrl.getResourceConfig("pages", "acl-admin").getString("acl"));
			assertEquals("u:eve", ctrl.getResourceConfig("pages", "acl-admin").getString("rcl"));
			UserLogin hr = login("hr");
			assertTrue(hr.checkAcceptModule("acl-admin"));

			// Deleting the block entry lifts its restriction, so guest is no longer rejected for
			// acl-list. Other entries, such as pages/index, stay in the document.
			ctrl.delete("blocks", "acl-list");
			assertNull(ctrl.getResourceConfig("blocks", "acl-list"));
			assertFalse(login("guest").checkRejectBlock("acl-list"));
			CMBRXMLDocument doc = ctrl.getAclFunConfigDocument();
			assertNotNull(doc.getRoot().getChildNode("pages").getChildNode("index"));
		} finally {
			Files.write(file.toPath(), shipped);
		}
	}
}
