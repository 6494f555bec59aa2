/*
 * Drives DWR over HTTP the way the DWR 1.x engine.js client does. pages() registers a web.ajax
 * listener and fills a city table. dwr() posts the plain-text call body and decodes the string
 * values from the reply script; str() encodes a string argument. The first test logs in and covers
 * invokeListener, invoke on an AjaxLet, and both cascading option services. The second checks the
 * timeout message, exception reporting, and that invoke refuses a class that is neither a page
 * listener nor an AjaxLet. logout() after each test keeps one test's login from carrying over.
 */
package org.zenlavo.solution.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTables;
import org.zenlavo.WebTestServer;
import org.zenlavo.web.util.FormBean;

/** 经 DWR 的 Ajax：AjaxUtil.invokeListener/invoke，SelectCtrlUtil/OptionsUtil 的级联下拉选项 */
public class AjaxTest {
	/** AjaxLet：invoke 以 FormBean 调用其方法 */
	public static class Greeter extends AjaxLet {
		/**
		 * invoke builds the FormBean from its third argument. "name=%u674E" decodes to 李, so the
		 * reply is "hello 李".
		 */
		public String hello(FormBean form) {
			return "hello " + form.getString("name");
		}
	}

	/** 普通类：不经 invoke 调用 */
	public static class Plain {
		/**
		 * Same signature as Greeter but not an AjaxLet, so invoke reports ClassCastException.
		 */
		public String hello(FormBean form) {
			return "hello " + form.getString("name");
		}
	}

	@BeforeClass
	public static void pages() throws Exception {
		WebListeners.add("<web.ajax listener=\"org.zenlavo.web.util.FormTestListener\">"
				+ "<forwards><save><success>/web/done.jsp?saved=$saved$</success></save></forwards></web.ajax>");
		WebTables.sql(new String[] {
				"CREATE TABLE IF NOT EXISTS T_WEB_CITY (ID INT PRIMARY KEY, NAME VARCHAR(40), PROV VARCHAR(10))",
				"DELETE FROM T_WEB_CITY",
				"INSERT INTO T_WEB_CITY VALUES (1, '广州', 'gd'), (2, '深圳', 'gd'), (3, '杭州', 'zj'), (4, 'Xi''an', 'sn')" });
	}

	/** 按 DWR 1.x engine.js 的方式（POST 纯文本）调用，返回回调得到的值（数组时为其各元素，以 | 分隔） */
	private static String dwr(String script, String method, String[] params) throws Exception {
		// The c0 prefix marks call 0. Its id 1_1 is what the reply check below looks for.
		StringBuffer body = new StringBuffer("callCount=1\nc0-scriptName=" + script + "\nc0-methodName=" + method
				+ "\nc0-id=1_1\nxml=true\n");
		for (int i = 0; i < params.length; i++)
			body.append(params[i].startsWith("c0-") ? params[i] : "c0-param" + i + "=" + params[i]).append('\n');
		String r = WebTestServer.request("/dwr/exec/" + script + "." + method + ".dwr", body.toString().getBytes("UTF-8"),
				"text/plain");
		// The reply text starts with the status "200" and a newline, and must hand call 1_1 its
		// outer value s0.
		assertTrue(r, r.startsWith("200\n") && r.contains("DWREngine._handleResponse('1_1', s0);"));
		StringBuffer values = new StringBuffer();
		// Captures each quoted literal assigned to a var sN, up to a quote not preceded by a
		// backslash. An empty literal has no character before its closing quote and is not
		// captured. Each literal is decoded by wrapping it in a JSON object, then the values are
		// joined with "|".
		Matcher m = Pattern.compile("var s\\d+=(\".*?[^\\\\]\");").matcher(r);
		while (m.find())
			values.append(values.length() > 0 ? "|" : "").append(new JSONObject("{\"v\":" + m.group(1) + "}").getString("v"));
		return values.toString();
	}

	private static String str(String s) throws Exception {
		// DWR string arguments are URL-encoded with spaces written as %20, not "+".
		return "string:" + java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}

	/** 登录（登录模块接受任一用户；LoginTest 的模块要求密码 secret） */
	private static void login() throws Exception {
		// A successful login answers with a 302 redirect.
		assertTrue(WebTestServer.post("/login.do?actionName=doLogin", "userName=ajax&s_pwd=secret&target=%2Fweb%2Fdone.jsp")
				.startsWith("302\n"));
	}

	@After
	public void logout() throws Exception {
		WebTestServer.get("/login.do?actionName=doLogout");
	}

	@Test
	public void listenerAndSelectOptionsThroughDwr() throws Exception {
		login();
		assertTrue(WebTestServer.get("/dwr/interface/AjaxUtil.js").contains("AjaxUtil.invokeListener = function"));
		JSONObject echo = new JSONObject(dwr("AjaxUtil", "invokeListener",
				new String[] { str("web.ajax?null"), str("echo"), str("name=%u5F20") }));
		assertEquals("张@echo", echo.getString("echo"));
		assertEquals("1", echo.getString("returnval"));
		// 事件有导航时返回跳转地址
		assertEquals("/zenlavo/web/done.jsp?saved=ok-abc", new JSONObject(dwr("AjaxUtil", "invokeListener",
				new String[] { str("web.ajax?null"), str("save"), str("name=abc") })).getString("redirect"));
		assertEquals("hello 李", dwr("AjaxUtil", "invoke",
				new String[] { str(Greeter.class.getName()), str("hello"), str("name=%u674E") }));

		JSONObject select = new JSONObject(dwr("SelectCtrlUtil", "getOptions", new String[] { str("city"),
				str("datasource=Default&sqlid=" + "select ID, NAME from T_WEB_CITY where PROV={prov} order by ID"
						.replace(" ", "%20").replace("=", "%3D") + "&default=2"), str("prov=gd") }));
		assertEquals("city", select.getString("refid"));
		assertEquals("2", select.getString("defaultValue"));
		assertEquals("[[\"1\",\"广州\"],[\"2\",\"深圳\"]]", select.getJSONArray("options").toString());

		String options = dwr("OptionsUtil", "getOptions", new String[] { str("city"), str("Default"),
				str("select ID, NAME, PROV from T_WEB_CITY where PROV={prov} order by ID"),
				"Array:[reference:c0-e1]", "c0-e1=" + str("prov:zj") });
		// The three captured values are the reference id, an object of id:'name' options, and the
		// province value: city, {3:'杭州'} and {'zj'}.
		assertEquals("city|{3:'杭州'}|{'zj'}", options);
		// 选项文字中的单引号在脚本字符串中转义
		assertEquals("city|{4:'Xi\\'an'}|{'sn'}", dwr("OptionsUtil", "getOptions", new String[] { str("city"), str("Default"),
				str("select ID, NAME, PROV from T_WEB_CITY where PROV={prov} order by ID"),
				"Array:[reference:c0-e1]", "c0-e1=" + str("prov:sn") }));
	}

	@Test
	public void accessMessagesAndErrors() throws Exception {
		// 不带 "?null" 的路径要检查登录用户的模块权限：未登录即超时
		JSONObject anonymous = new JSONObject(dwr("AjaxUtil", "invokeListener",
				new String[] { str("web.ajax"), str("echo"), str("name=a") }));
		// Without a login, the module check answers returnval "2" with the timeout message and
		// never runs the echo event.
		assertEquals("2", anonymous.getString("returnval"));
		assertTrue(anonymous.getString("cmbr_messages_html").contains("登录信息已经超时"));
		assertTrue(!anonymous.has("echo"));
		// "?null" 只免去模块权限，未登录同样超时；invoke 也须登录
		assertTrue(new JSONObject(dwr("AjaxUtil", "invokeListener", new String[] { str("web.ajax?null"), str("echo"),
				str("name=a") })).getString("cmbr_messages_html").contains("登录信息已经超时"));
		assertTrue(new JSONObject(dwr("AjaxUtil", "invoke", new String[] { str(Greeter.class.getName()), str("hello"),
				str("name=a") })).getString("exception").contains("登录信息已经超时"));
		login();
		// 事件方法抛出的异常（含 MessageException）
		JSONObject refused = new JSONObject(dwr("AjaxUtil", "invokeListener",
				new String[] { str("web.ajax?null"), str("refuse"), str("name=b") }));
		// A refused event gives returnval "-1". Its message appears both in msg and in the
		// rendered message HTML.
		assertEquals("-1", refused.getString("returnval"));
		assertEquals("refused b", refused.getString("msg"));
		assertTrue(refused.getString("cmbr_messages_html").contains("refused b"));
		// invoke：页面事件监听器以无参方法执行，返回 FormBean；异常以 exception 返回
		assertEquals("c@", new JSONObject(dwr("AjaxUtil", "invoke",
				new String[] { str("org.zenlavo.web.util.FormTestListener"), str("echo"), str("name=c") })).getString("echo"));
		// An unknown method is reported inside the exception field rather than as a failed
		// request.
		assertTrue(new JSONObject(dwr("AjaxUtil", "invoke", new String[] { str(Greeter.class.getName()), str("nosuch"),
				str("") })).getString("exception").contains("NoSuchMethodException"));
		// invoke 只调用页面事件监听器与 AjaxLet
		assertTrue(new JSONObject(dwr("AjaxUtil", "invoke", new String[] { str(Plain.class.getName()), str("hello"),
				str("name=d") })).getString("exception").contains("ClassCastException"));
	}
}
