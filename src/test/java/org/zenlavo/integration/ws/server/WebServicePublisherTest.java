/*
 * Runs SOAP round trips against the publisher inside the web test server. publishEcho builds in
 * code the node that a webservices-pub.xml entry would hold, parses it into ServicePubConfig and
 * registers it. soapInvoke posts a hand-written envelope and parses the invokeReturn text into a
 * ReturnVal. Echo answers with its configured prefix, and Log appends one line per logged call to
 * a static list; each test clears that list before its calls and compares it afterwards. The
 * expected return codes are 0 for success, 22 for a wrong token, 21 for an unknown service and 99
 * when the service throws.
 */
package org.zenlavo.integration.ws.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;

/**
 * 在运行的 web 应用中经 Axis 发布的服务：webservices-pub.xml 中的服务由 WebServicePublisher 转发。
 */
public class WebServicePublisherTest {
	/** 回显服务：返回 前缀+信息，信息为 boom 时出错 */
	public static class Echo extends ServiceProxySupport {
		/**
		 * Returns the "prefix" property followed by the info, so "你好" becomes "回声:你好". The input
		 * "boom" throws, which gives the tests a way to reach the publisher's failure path with
		 * code 99.
		 */
		public ReturnVal service(String info) throws Exception {
			if ("boom".equals(info))
				throw new IllegalStateException("炸了");
			ReturnVal ret = new ReturnVal();
			ret.setResultInfo(properties.getProperty("prefix") + info);
			return ret;
		}
	}

	/** 记录调用日志 */
	public static class Log implements LogProxy {
		/**
		 * Shared by every Log instance and every test in the JVM. It is cleared at the start of
		 * each test that compares it, so entries from earlier calls do not leak into the expected
		 * string.
		 */
		public static List calls = new ArrayList();

		public void logInvoke(InvokeLogContext c) {
			// Each entry reads source|service|input|return code, for example "crm|echo|你好|0".
			calls.add(c.getFromSystem() + "|" + c.getService() + "|" + c.getInParam() + "|" + c.getRetDesc());
		}
	}

	/** 启动 web 应用，并如 webservices-pub.xml 中的一个节点那样登记回显服务 echo(安全上下文 token-7) */
	public static String publishEcho() throws Exception {
		String base = WebTestServer.start();
		CMBRXMLNode echo = XMLDocumentBuilder.buildDocument("echo").getRoot();
		echo.setAttribute("name", "echo");
		echo.createChildNode("proxy").setText(Echo.class.getName());
		echo.createChildNode("security-proxy").setText(DefaultSecurityProxy.class.getName());
		// The security-config list pairs the token "token-7" with the address 127.0.0.1. A call
		// with "token-8" is answered with code 22.
		CMBRXMLNode item = echo.createChildNode("security-config").createChildNode("list").createChildNode("item");
		item.setAttribute("ip", "127.0.0.1");
		item.setText("token-7");
		echo.createChildNode("log-proxy").setText(Log.class.getName());
		// The property named "prefix" becomes part of the properties object that Echo reads.
		CMBRXMLNode prop = echo.createChildNode("properties").createChildNode("property");
		prop.setAttribute("name", "prefix");
		prop.setText("回声:");
		ServicePubConfig config = new ServicePubConfig();
		// The config is parsed from the in-memory node and registered directly, so no file on disk
		// changes. Every test, and WebServiceProxyTest, calls publishEcho before using the
		// service.
		config.parse(0, echo);
		WebServicePublisher.registerServiceProxy(config);
		return base;
	}

	/** 以 SOAP 请求调用 WebServicePublisher.invoke，返回解析后的应答 */
	static ReturnVal soapInvoke(String fromSystem, String token, String service, String info) throws Exception {
		// Arguments are spliced into the XML without escaping, so they must be plain text without
		// characters such as < or &.
		String env = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body><invoke><fromSystem>" + fromSystem + "</fromSystem><securitycontext>" + token
				+ "</securitycontext><service>" + service + "</service><info>" + info + "</info></invoke>"
				+ "</soapenv:Body></soapenv:Envelope>";
		HttpURLConnection con = (HttpURLConnection) new URL(WebTestServer.start() + "/services/WebServicePublisher")
				.openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// The SOAPAction header is sent with an empty quoted value, as SOAP 1.1 over HTTP expects
		// the header to be present.
		con.setRequestProperty("SOAPAction", "\"\"");
		con.getOutputStream().write(env.getBytes("UTF-8"));
		// The status must be 200 even for the refused and failing calls in
		// rejectedUnknownAndFailingCalls. Their errors travel only inside the return value.
		assertEquals(200, con.getResponseCode());
		Document soap = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(con.getInputStream());
		ReturnVal ret = new ReturnVal();
		// The invokeReturn element carries the reply XML as text, which ReturnVal parses a second
		// time.
		ret.parse(soap.getElementsByTagName("invokeReturn").item(0).getTextContent());
		return ret;
	}

	@Test
	public void publishedServiceAnswersSoapCalls() throws Exception {
		publishEcho();
		// The WSDL must describe invokeResponse, which shows that the service is deployed under
		// /services/WebServicePublisher.
		assertTrue(WebTestServer.get("/services/WebServicePublisher?wsdl").indexOf("invokeResponse") > 0);
		Log.calls.clear();
		ReturnVal ret = soapInvoke("crm", "token-7", "echo", "你好");
		assertEquals("0", ret.getRetval());
		assertEquals("回声:你好", ret.getResultInfo());
		// Exactly one log entry is expected, carrying source system, service, input and return
		// code 0.
		assertEquals("[crm|echo|你好|0]", Log.calls.toString());
	}

	@Test
	public void rejectedUnknownAndFailingCalls() throws Exception {
		publishEcho();
		Log.calls.clear();
		assertEquals("22", soapInvoke("crm", "token-8", "echo", "x").getRetval());
		// An unknown service gets code 21 and an error text naming it. It leaves no log entry, as
		// the list compared at the end shows.
		ReturnVal ret = soapInvoke("crm", "token-7", "nosuch", "x");
		assertEquals("21", ret.getRetval());
		assertEquals("服务不存在[nosuch]!", ret.getErrorInfo());
		// The service name "ECHO" in capitals still reaches echo, yet the log keeps the name as it
		// was sent. The thrown message becomes errorInfo, and the stack text contains the
		// exception class.
		ret = soapInvoke("crm", "token-7", "ECHO", "boom");
		assertEquals("99", ret.getRetval());
		assertEquals("炸了", ret.getErrorInfo());
		assertTrue(ret.getErrorStack().indexOf("IllegalStateException") >= 0);
		assertEquals("[crm|echo|x|22, crm|ECHO|boom|99]", Log.calls.toString());
	}
}
