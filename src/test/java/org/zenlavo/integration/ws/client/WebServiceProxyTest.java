/*
 * Calls the echo service that WebServicePublisherTest registers, going through the client proxy
 * and the alias "pub". Before invoking, the alias's configured URL is pointed at the test server.
 * The second test checks that an unknown alias raises ClassNotFoundException whose message names
 * the alias, and that such an alias has no properties.
 */
package org.zenlavo.integration.ws.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.zenlavo.integration.ws.server.ReturnVal;
import org.zenlavo.integration.ws.server.WebServicePublisherTest;

/**
 * 按 webservices.xml 调用 Web 服务：别名 pub 为本机 web 应用发布的 WebServicePublisher。
 */
public class WebServiceProxyTest {

	@Test
	public void callsThePublishedServiceByMethodNameAndParameters() throws Exception {
		String base = WebServicePublisherTest.publishEcho();
		// 配置指向本机 jetty:run 的地址，这里换成测试服务器的地址
		WebServiceConfig pub = (WebServiceConfig) WebServiceProxy.webServices.get("pub");
		// The anchored regex swaps only the configured local address prefix for the test server
		// base and keeps the rest of the path. If the URL did not start with that prefix,
		// replaceFirst would leave it unchanged.
		pub.setUrl(pub.getUrl().replaceFirst("^http://127\\.0\\.0\\.1:8080/zenlavo/", base + "/"));

		// The arguments are source system, security token, service name and info, in the same
		// order that soapInvoke sends them. The result is the raw reply XML, which ReturnVal
		// parses: retval "0" plus the configured prefix "回声:" before "你好" marks success.
		Object xml = WebServiceProxy.invoke("pub", "invoke", new Object[] { "crm", "token-7", "echo", "你好" });
		ReturnVal ret = new ReturnVal();
		ret.parse((String) xml);
		assertEquals("0", ret.getRetval());
		assertEquals("回声:你好", ret.getResultInfo());
	}

	@Test
	public void unknownAliasIsRefused() throws Exception {
		WebServicePublisherTest.publishEcho();
		try {
			WebServiceProxy.invoke("nosuch", "invoke", "x");
			fail();
		} catch (ClassNotFoundException e) {
			// The refusal is reported as ClassNotFoundException with the text "webservice "
			// followed by the alias.
			assertEquals("webservice nosuch", e.getMessage());
		}
		assertNull(WebServiceProxy.getProperties("nosuch"));
	}
}
