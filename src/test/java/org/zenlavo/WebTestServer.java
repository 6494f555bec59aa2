/*
 * Runs the webapp in an embedded Jetty, started at most once per JVM, and sends HTTP requests to
 * it from tests. The server listens on loopback with a port picked by the OS and serves
 * src/main/webapp with stubs/webapp and src/test/webapp layered behind it. get, post and request
 * each call start(), so the first request boots the server and later ones reuse the static server
 * and base. Each request returns its status code and body as one string.
 */
package org.zenlavo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * 测试共用：在嵌入的 Jetty 中运行 src/main/webapp（上下文 /zenlavo，仅本机回环地址），并发送 HTTP 请求。
 */
public class WebTestServer {
	/**
	 * Stays null until the first start; synchronized start() uses it as the started flag, so
	 * concurrent callers still get a single server.
	 */
	private static Server server;
	private static String base;

	/** 启动 web 应用，返回其根地址，如 http://127.0.0.1:port/zenlavo */
	public static synchronized String start() throws Exception {
		if (server == null) {
			// A JVM-wide CookieManager makes HttpURLConnection keep cookies between calls, so a
			// session opened by one request carries over to the next.
			CookieHandler.setDefault(new CookieManager());
			// Port 0 asks the OS for any free port; the real port is read back from the connector
			// once the server has started.
			server = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext ctx = new WebAppContext("src/main/webapp", "/zenlavo");
			// 替身脚本（stubs/webapp）与测试用的 JSP 页面（src/test/webapp）叠加在 web 应用之后
			ctx.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "stubs/webapp", "src/test/webapp" }));
			// The parent (test) classpath is searched before WEB-INF, so the webapp and the tests
			// load the same classes.
			ctx.setParentLoaderPriority(true);
			ctx.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
					new WebXmlConfiguration(), new MetaInfConfiguration(), new JettyWebXmlConfiguration() });
			server.setHandler(ctx);
			server.start();
			// Can only be computed after server.start(), because the ephemeral port is bound then.
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/zenlavo";
		}
		return base;
	}

	public static String get(String path) throws Exception {
		return request(path, null, null);
	}

	/** 以 application/x-www-form-urlencoded 提交表单 */
	public static String post(String path, String form) throws Exception {
		return request(path, form.getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/** 发送请求，返回 "状态码\n响应正文"（重定向不跟随时正文为 Location） */
	public static String request(String path, byte[] body, String contentType) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(start() + path).openConnection();
		// Redirects are not followed, so a test can assert the 3xx code and its target itself.
		con.setInstanceFollowRedirects(false);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = con.getResponseCode();
		// For example, a 302 yields "302\n" plus the Location header; a missing header prints as
		// "null".
		if (code / 100 == 3)
			return code + "\n" + con.getHeaderField("Location");
		// For 4xx/5xx, getInputStream throws, so the body comes from the error stream. That stream
		// can be null when there is no body, hence the check below.
		InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
		}
		// The body is always decoded as UTF-8, whatever charset the response declares.
		return code + "\n" + buf.toString("UTF-8");
	}
}
