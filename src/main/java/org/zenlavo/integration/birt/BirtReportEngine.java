/*
 * Servlet that extends the BIRT viewer: at start-up it rewrites the font file paths in the FO
 * emitter's fop.xml into absolute file: URLs under the report directory, then sets the image
 * folder and log level on the shared engine config. setEngineContext builds one shared
 * ReportEngine, deriving the base URL from the request that first calls it. doPost checks module
 * access whenever an __id parameter is present and, on rejection, answers either through dynamic
 * auth or with a plain message.
 */
package org.zenlavo.integration.birt;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.zenlavo.fcl.security.AuthConfig;
import org.zenlavo.fcl.security.UserLogin;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.web.support.LoginContext;
import org.eclipse.birt.core.framework.PlatformServletContext;
import org.eclipse.birt.report.engine.api.ReportEngine;
import org.eclipse.birt.report.viewer.servlets.ViewerServlet;
import org.eclipse.birt.report.viewer.utilities.EngineAccessor;

/**
 * BIRT ReportEngine 设置.
 *
 */
public class BirtReportEngine extends ViewerServlet {
	/**
	 * Static, so the context stored by init is shared by every instance of this servlet.
	 */
	private static ServletContext servletContext = null;

	/**
	 * 初始化.
	 *
	 * @param cfg
	 *            ServletConfig.
	 */
	public void init(ServletConfig cfg) {
		servletContext = cfg.getServletContext(); 
		String fopPath = cfg.getServletContext().getRealPath("/")
				+ "/plugins/org.eclipse.birt.report.engine.emitter.fo/fop.xml";
		CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
		// 从web.xml中获取相对于web应用跟下，供BIRT使用的Report文件所在的目录
		String root =servletContext.getInitParameter("BIRT_REPORT_HOME");
		// Without the BIRT_REPORT_HOME init parameter, the web-app root is used as the report
		// directory.
		if (root == null)
			root = "/";

		String realPath = cfg.getServletContext().getRealPath(root);
		try {
			// 加载fop.xml
			document.loadFromFile(fopPath);
			// 获取fonts节点
			CMBRXMLNode fontsNode = document.getRoot().getChildNode("fonts");
			// 将realPath设置为 file: 形式的路径
			if (fontsNode != null) {
				// Example: "C:\app\reports" has its backslashes turned to "/", gets "file:/" in
				// front and a closing "/", giving "file:/C:/app/reports/".
				if (!realPath.toLowerCase().startsWith("file:")) {
					realPath = realPath.replaceAll("\\\\", "/");
					realPath = new StringBuffer("file:/").append(realPath).toString();
					if (!realPath.endsWith("/") && !realPath.endsWith("\\")) {
						realPath = new StringBuffer(realPath).append("/").toString();
					}
				}
				int count = fontsNode.getChildNodesCount();
				for (int i = 0; i < count; i++) {
					CMBRXMLNode fontNode = fontsNode.getChildNode(i);
					String temp = fontNode.getAttributeValue("metrics-file");
					// A relative entry such as "fonts/a.xml" becomes
					// "file:/C:/app/reports/fonts/a.xml"; values already starting with "file:" are
					// left alone, so running init again does not prefix them twice.
					if (!temp.startsWith("file:")) {
						fontNode.setAttribute("metrics-file", new StringBuffer(realPath).append(temp).toString());
					}
					temp = fontNode.getAttributeValue("embed-file");
					if (!temp.startsWith("file:")) {
						fontNode.setAttribute("embed-file", new StringBuffer(realPath).append(temp).toString());
					}
				}
				// The rewritten document goes back over the same fop.xml, but only when a fonts
				// node exists.
				document.saveToFile(fopPath);
			}

		} catch (Exception e) {
			// Any failure while reading or rewriting fop.xml is printed, and start-up carries on
			// with the file as it was.
			e.printStackTrace();
		}
		// Parent viewer initialisation runs only after the fop.xml rewrite.
		super.init(cfg);
		// Recomputed because realPath may have been turned into a file: URL above; the image and
		// log folders need the plain filesystem path.
		realPath = cfg.getServletContext().getRealPath(root);
		EngineAccessor.ImageDirectory = new StringBuffer(String.valueOf(realPath)).append(File.separator).append("images").toString(); 
		// Logging is off only when BIRT_REPORT_LOG equals "off", ignoring case; a missing or
		// different value gives INFO.
		if("off".equalsIgnoreCase(servletContext.getInitParameter("BIRT_REPORT_LOG"))) {
			EngineAccessor.config.setLogConfig(new StringBuffer(String.valueOf(realPath)).append(File.separator).append("logs").toString(), Level.OFF);
		} else {
			EngineAccessor.config.setLogConfig(new StringBuffer(String.valueOf(realPath)).append(File.separator).append("logs").toString(), Level.INFO);
		}
	}

	
	/**
	 * 设置报表引擎
	 * 
	 * @param context
	 *            ServletContext.
	 * @param request
	 *            HttpServletRequest.
	 */
	public static synchronized void setEngineContext(ServletContext context,
			HttpServletRequest request) {
		// Static synchronized plus the null check means the engine is created once, from the first
		// caller's request; later calls do nothing.
		if (EngineAccessor.Engine == null) {
			String baseUrl = request.getRequestURL().toString();
			String contextPath = request.getContextPath();
			baseUrl = new StringBuffer(baseUrl.substring(0, baseUrl.indexOf(
					contextPath, baseUrl.indexOf("/", baseUrl.indexOf("//") + 2)))).append(contextPath).toString();
			String root = context.getInitParameter("BIRT_REPORT_ENGINE_HOME");
			String realPath = context.getRealPath(root);
			EngineAccessor.config.setEngineHome(realPath);
			PlatformServletContext platformContext = new PlatformServletContext(
					context, baseUrl);
			EngineAccessor.config.setEngineContext(platformContext);
			// The engine takes the shared config, which already holds the image and log settings
			// made in init.
			EngineAccessor.Engine = new ReportEngine(EngineAccessor.config);
		}
	}

	/**
	 * 处理POST请求.
	 *
	 * @param request
	 *            HttpServletRequest.
	 * @param response
	 *            HttpServletResponse.
	 *
	 * @throws ServletException
	 *             servlet异常.
	 * @throws IOException
	 *             IO异常.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// With no __id, or a blank one, no check is made and the request goes straight to the
		// viewer.
		String id = request.getParameter("__id");
		if (id != null && !"".equals(id.trim())) {
			// On failure checkAccess has already answered the client, so the viewer must not also
			// write to the response.
			if (!checkAccess(id, request, response)) {
				// 校验不合格
				return;
			}
		}
		super.doPost(request, response);
	}

	/**
	 * 权限检查.
	 *
	 * @param id
	 *            报表id.
	 * @param request
	 *            HttpServletRequest.
	 * @param response
	 *            HttpServletResponse.
	 *
	 * @throws ServletException
	 *             servlet异常.
	 *
	 * @return 是否通过检查.
	 */
	protected boolean checkAccess(String id, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// Access passes only for a logged-in user whose login accepts this report id; no login
		// falls through to rejection.
		UserLogin login = LoginContext.getUserLogin(request.getSession());
		if (login != null) {
			if (login.checkAcceptModule(id)) {
				return true;
			}
		}
		// 检查不通过
		if (AuthConfig.getAuthType() == AuthConfig.DYNAMIC_AUTH) {
			try {
				// Dynamic auth handles the rejection itself; its IOException is wrapped so the
				// method only throws ServletException.
				AuthConfig.dynmicAuth(request, response, "reject");
			} catch (IOException e) {
				throw new ServletException(e);
			}
		} else {
			// 输出无权访问的提示
			try {
				writeMessage(response, AuthConfig.getUnAccessTip());
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
		return false;
	}

	/**
	 * 输出信息.
	 *
	 * @param response
	 *            HttpServletResponse.
	 * @param message
	 *            要输出的信息.
	 * @throws IOException
	 *             IO异常.
	 *
	 */
	private void writeMessage(HttpServletResponse response, String message)
			throws IOException {
		// The rejection tip is sent as HTML in gb2312.
		response.setContentType("text/html; charset=gb2312");
		ServletOutputStream out = null;

		out = response.getOutputStream();
		out.println(message);
		out.flush();
		out.close();
	}

	/**
	 * 调用父类的service.
	 *
	 * @param request
	 *            HttpServletRequest.
	 * @param response
	 *            HttpServletResponse.
	 * @throws ServletException
	 *             servlet异常.
	 * @throws IOException
	 *             IO异常.
	 */
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		super.service(request, response);
		if ("common/Error.jsp".equalsIgnoreCase(request.getRequestURI())) {

		}

	}

}
