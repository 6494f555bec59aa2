/*
 * Starts the embedded web test server and checks that the services context is a
 * WebApplicationContext. That context must be bound to the very servlet context that SystemConfig
 * holds. The test then reuses ServiceFactoryTest.selectOne to show that a data source bean loaded
 * into that context answers queries.
 */
package org.zenlavo.integration.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.zenlavo.WebTestServer;
import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * 服务框架在 web 应用中：Spring 配置按 WEB-INF 下的路径装入 web 应用上下文。
 */
public class SpringWebContextTest {

	@Test
	public void servicesLoadIntoTheWebApplicationContext() throws Exception {
		WebTestServer.start();
		WebApplicationContext web = (WebApplicationContext) SpringWebContext.getApplicationContext();
		// assertSame compares identity, so the Spring context must hold the running web
		// application's own servlet context and not another instance.
		assertSame(SystemConfig.servletContext, web.getServletContext());
		assertEquals(1, ServiceFactoryTest.selectOne((DataSource) ServiceFactory.getService("expDataSource")));
	}
}
