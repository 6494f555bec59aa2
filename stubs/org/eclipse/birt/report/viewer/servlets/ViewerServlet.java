/*
 * Stand-in for the BIRT 1.x web viewer servlet org.eclipse.birt.report.viewer.servlets.ViewerServlet.
 * This is NOT BIRT's code: no served BIRT has this class, so zenlavo ships this small replacement,
 * which org.zenlavo.integration.birt.BirtReportEngine extends.
 * What it does: GET and POST run the report design named by the request parameter __report (a path
 * below the web application's context-param BIRT_REPORT_HOME, default "/") with the engine held in
 * EngineAccessor (created on first use from EngineAccessor.config) and write the result to the response:
 * HTML by default, or the format named by __format (e.g. pdf). Request parameters not starting with
 * "__" are passed to the report as parameter values (strings). HTML images go to
 * EngineAccessor.ImageDirectory and are linked as BIRT_REPORT_HOME/images/.
 * As in the BIRT 1.x viewer, init(ServletConfig) declares no checked exception.
 */
package org.eclipse.birt.report.viewer.servlets;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.HTMLServerImageHandler;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.api.ReportEngine;
import org.eclipse.birt.report.viewer.utilities.EngineAccessor;

public class ViewerServlet extends HttpServlet {

	public void init(ServletConfig config) {
		try {
			super.init(config);
		} catch (ServletException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String report = request.getParameter("__report");
		if (report == null || "".equals(report.trim())) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "missing parameter __report");
			return;
		}
		String format = request.getParameter("__format");
		if (format == null || "".equals(format.trim()))
			format = "html";
		String root = getServletContext().getInitParameter("BIRT_REPORT_HOME");
		if (root == null)
			root = "/";
		String file = new StringBuffer(String.valueOf(getServletContext().getRealPath(root)))
				.append(File.separator).append(report).toString();

		synchronized (EngineAccessor.class) {
			if (EngineAccessor.Engine == null)
				EngineAccessor.Engine = new ReportEngine(EngineAccessor.config);
		}
		RenderOption option;
		if ("html".equalsIgnoreCase(format)) {
			HTMLRenderOption html = new HTMLRenderOption();
			html.setImageHandler(new HTMLServerImageHandler());
			html.setImageDirectory(EngineAccessor.ImageDirectory);
			html.setBaseImageURL(new StringBuffer(request.getContextPath())
					.append(root.endsWith("/") ? root : root + "/").append("images").toString());
			option = html;
		} else {
			option = new RenderOption();
		}
		option.setOutputFormat(format.toLowerCase());
		String contentType = getServletContext().getMimeType("report." + format.toLowerCase());
		response.setContentType(contentType == null ? "application/octet-stream" : contentType);
		option.setOutputStream(response.getOutputStream());

		IRunAndRenderTask task = null;
		try {
			task = EngineAccessor.Engine.createRunAndRenderTask(
					EngineAccessor.Engine.openReportDesign(file));
			Enumeration names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				if (!name.startsWith("__"))
					task.setParameterValue(name, request.getParameter(name));
			}
			task.setRenderOption(option);
			task.run();
		} catch (EngineException e) {
			throw new ServletException(e);
		} finally {
			if (task != null)
				task.close();
		}
	}
}
