/*
 * Runs the report servlet on the test web server and checks page permissions. Without __id the
 * report renders. With __id it renders only for a session user whose accepted modules include that
 * id; anyone else gets the unauthorized tip. Login binds such a user to the session, and report
 * fetches the report over HTTP and decodes the body with the charset from the response.
 */
package org.zenlavo.integration.birt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.security.AuthConfig;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.web.support.LoginContext;

/**
 * 报表 servlet(/run)：初始化报表引擎，带 __id 时检查用户的页面权限，再交给报表查看器。
 */
public class BirtReportEngineTest {
	/** 如登录模块那样把可访问页面 pages 的用户绑定到会话 */
	public static class Login extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			UserLogin login = new UserLogin();
			login.setUserID("rpt7");
			// pages is a comma-separated list: "rpt.other,rpt.hello" becomes two module ids.
			login.setAcceptModules(req.getParameter("pages").split(","));
			LoginContext.bindUserLogin(req.getSession(true), login);
		}
	}

	/** 运行报表 hello.rptdesign，返回按应答的字符集解码的正文 */
	static String report(String id) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebTestServer.start() + "/run?__report=hello.rptdesign&who="
				+ URLEncoder.encode("世界", "UTF-8") + (id == null ? "" : "&__id=" + id)).openConnection();
		assertEquals(200, con.getResponseCode());
		String type = con.getContentType();
		// Keeps everything after "charset=" in the content type; for example "text/html;
		// charset=GBK" gives "GBK". If the content type has no charset, UTF-8 is assumed.
		String charset = type.indexOf("charset=") > 0 ? type.replaceAll(".*charset=", "") : "UTF-8";
		InputStream in = con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Reads byte by byte until -1, so the whole body is collected before it is decoded.
		for (int b; (b = in.read()) >= 0;)
			buf.write(b);
		in.close();
		return buf.toString(charset);
	}

	@Test
	public void reportRunsForUsersAllowedToSeeIt() throws Exception {
		WebTestServer.start();
		assertTrue(report(null).indexOf("Hello 世界") > 0);

		String denied = report("rpt.hello");
		// A denied request still answers 200, and its body is only the unauthorized tip followed
		// by CRLF.
		assertEquals(AuthConfig.getUnAccessTip() + "\r\n", denied);

		// The Login servlet is added to the running context while the test runs, reached through
		// the servlet context stored in SystemConfig.
		ServletContextHandler ctx = (ServletContextHandler) ContextHandler.getContextHandler(SystemConfig.servletContext);
		ctx.addServlet(new ServletHolder(new Login()), "/t7login");
		WebTestServer.get("/t7login?pages=rpt.other,rpt.hello");
		assertTrue(report("rpt.hello").indexOf("Hello 世界") > 0);
		// The bound user holds rpt.hello but not rpt.sales, so that id gets the same denial body.
		assertEquals(denied, report("rpt.sales"));
	}
}
