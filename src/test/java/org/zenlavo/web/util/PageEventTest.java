/*
 * Tests page event handling through a JSP page, the EnvServlet .do path and ServletUtil.post.
 * Setup registers listeners and forwards and caches an extra data source. It also sets global
 * forwards and makes a first request for the session cookie. The tests then check redirects,
 * server-side forwards, messages left on the page, child listener release, view state and
 * per-data-source connections.
 */
package org.zenlavo.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zenlavo.WebListeners;
import org.zenlavo.WebTestServer;
import org.zenlavo.dao.configs.DataSourceFinder;
import org.zenlavo.dao.configs.DataSourceLoader;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.configs.ConfigUtil;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.support.PageEventListenerSupportWithDB;
import org.zenlavo.web.util.navigation.ActionForwards;

/** 页面事件：提交表单、执行监听器的事件方法，再按配置导航（JSP 页面、EnvServlet、ServletUtil.post） */
public class PageEventTest {
	/** 子监听器：释放时计数 */
	public static class Child extends PageEventListenerSupport {
		/**
		 * The counter is static and shared across requests, so the test resets it before counting.
		 */
		static int released;

		protected void release() {
			released++;
		}
	}

	/** 登记两个子监听器；先后取两个数据源的连接，导航中带第二个连接的数据源 */
	public static class Pool extends PageEventListenerSupportWithDB {
		/**
		 * Registers two fresh Child listeners for the current request. The test expects each to be
		 * released once after the request.
		 */
		public String children() {
			initListener(new Child());
			initListener(new Child());
			return null;
		}

		/**
		 * Direct2 is fetched first, then Direct. The redirect names the data source of the second
		 * connection, so Direct there shows that the shared prefix did not hand back Direct2's
		 * connection.
		 */
		public String connections() throws Exception {
			getDBConnection("Direct2");
			return "dyn:/web/done.jsp?ds=" + getDBConnection("Direct").getDataSource();
		}
	}

	/**
	 * The save success URL takes $saved$ from the form bean. Show forwards on the server. Relogin
	 * only defines other, so its login result falls back to the global forward.
	 */
	private static final String FORWARDS = "<forwards>"
			+ "<save><success>/web/done.jsp?saved=$saved$</success></save>"
			+ "<show><success forward=\"true\">/web/done.jsp</success></show>"
			+ "<relogin><other>/web/other.jsp</other></relogin>"
			+ "</forwards>";

	@BeforeClass
	public static void pages() throws Exception {
		// The same listener and forwards serve both web.page and web.hello, so JSP and .do
		// requests can expect the same redirect.
		WebListeners.add("<web.page listener=\"org.zenlavo.web.util.FormTestListener\">" + FORWARDS + "</web.page>"
				+ "<web.hello listener=\"org.zenlavo.web.util.FormTestListener\">" + FORWARDS + "</web.hello>"
				+ "<web.pool listener=\"" + Pool.class.getName() + "\"/>");
		// 数据源 Direct2：与 Direct 同库，名称以 Direct 开头
		CMBRXMLDocument ds = XMLDocumentBuilder.buildDocument();
		// Direct2 repeats the connection properties through ${db.*} placeholders, so it points at
		// the same database as Direct.
		ds.loadFromXML("<datasources><Direct2 type=\"mysql\" factory=\"direct\"><property name=\"driver\">${db.driver}</property>"
				+ "<property name=\"url\">${db.url}</property><property name=\"user\">${db.user}</property>"
				+ "<property name=\"password\">${db.password}</property></Direct2></datasources>");
		CMBRXMLDocument shipped = ConfigUtil.getXMLConfig("datasource.xml");
		// The merged document is loaded, and Direct2 is placed in the DataSourceFinder cache under
		// its name.
		shipped.getRoot().merge(ds.getRoot());
		DataSourceLoader loader = new DataSourceLoader();
		loader.setConfigDocument(shipped);
		ConfigFinderFactory.getConfigFinder(DataSourceFinder.class).getConfigCacher().cache("Direct2", loader.load("Direct2"));
		CMBRXMLDocument doc = XMLDocumentBuilder.buildDocument();
		doc.loadFromXML("<global-forwards><login>/web/done.jsp?from=global</login></global-forwards>");
		// A global forward named login, for events whose own forwards lack it.
		ActionForwards.globalForwards.init(doc.getRoot());
		WebTestServer.get("/web/done.jsp"); // 会话从此由 cookie 保持，重定向地址中不再带 jsessionid
	}

	private static JSONObject json(String response) {
		// The JSON is cut from the first { to the last }.
		return new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
	}

	@Test
	public void postedFormRunsTheActionAndItsForward() throws Exception {
		// WebTestServer.start returns the base URL. The name 张三 is posted as UTF-8 percent escapes
		// and comes back unchanged in the redirect.
		String done = "302\n" + WebTestServer.start() + "/web/done.jsp?saved=ok-%E5%BC%A0%E4%B8%89";
		// JSP 页面
		assertEquals(done, WebTestServer.post("/web/page.jsp?actionName=save", "name=%E5%BC%A0%E4%B8%89"));
		// EnvServlet（*.do），POST 与 GET
		assertEquals(done, WebTestServer.post("/web/hello.do?actionName=save", "name=%E5%BC%A0%E4%B8%89"));
		assertEquals(done, WebTestServer.get("/web/hello.do?actionName=save&name=%E5%BC%A0%E4%B8%89"));

		// forward="true"：在服务器端转到目标页
		String shown = WebTestServer.get("/web/page.jsp?actionName=show&name=li");
		assertTrue(shown, shown.startsWith("200\n"));
		// A 200 with the form bean's JSON shows the target was rendered on the server, not
		// redirected.
		assertEquals("li", json(shown).getString("name"));

		// ServletUtil.post：以路径与事件名执行另一页面的处理
		String echo = WebTestServer.post("/web/servletutil.jsp", "name=wang");
		assertEquals("wang@echo", json(echo).getString("echo"));
	}

	@Test
	public void forwardsResolveDynamicGlobalOrNone() throws Exception {
		String base = WebTestServer.start();
		// A dyn: result is used directly as the redirect target.
		assertEquals("302\n" + base + "/web/done.jsp?from=dyn", WebTestServer.get("/web/hello.do?actionName=jump"));
		// 该事件的导航中没有 login：取全局导航
		assertEquals("302\n" + base + "/web/done.jsp?from=global", WebTestServer.get("/web/hello.do?actionName=relogin"));
		// 没有导航时留在本页：JSP 输出 FormBean，EnvServlet 输出信息页
		assertEquals("a@echo", json(WebTestServer.get("/web/page.jsp?actionName=echo&name=a")).getString("echo"));
		String page = WebTestServer.get("/web/hello.do?actionName=refuse&name=b");
		// The MessageException text reaches the message page with a 200 status.
		assertTrue(page, page.startsWith("200\n") && page.contains("refused b") && page.contains("提示信息"));
		// 事件方法的异常、不存在的事件方法都作为信息留在页面上
		assertTrue(json(WebTestServer.get("/web/page.jsp?actionName=fail")).getString("msg").startsWith("broken"));
		assertTrue(json(WebTestServer.get("/web/page.jsp?actionName=nosuch")).getString("msg")
				.startsWith("not found the method  [org.zenlavo.web.util.FormTestListener.nosuch]"));
	}

	@Test
	public void childListenersViewStateAndCachedConnections() throws Exception {
		// 两个子监听器：各自释放一次
		Child.released = 0;
		assertTrue(WebTestServer.get("/web/pool.do?actionName=children").startsWith("200\n"));
		// Two children are registered, so there are two releases.
		assertEquals(2, Child.released);
		// 表单状态中的空值清除提交的旧值
		assertEquals("@echo", json(WebTestServer.get("/web/page.jsp?actionName=echo&name=zhang"
				+ "&org.zenlavo.web.util.FORM_VIEW_STATE=name%3D")).getString("echo"));
		// 名称相近的数据源各用各的连接
		assertEquals("302\n" + WebTestServer.start() + "/web/done.jsp?ds=Direct",
				WebTestServer.get("/web/pool.do?actionName=connections"));
	}
}
