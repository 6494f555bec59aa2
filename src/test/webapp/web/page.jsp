<%@ page contentType="text/html; charset=UTF-8" import="org.zenlavo.web.util.*" %><%
	// 测试页：如页面配置标签一样运行 BasePage.pageProc，再输出 FormBean（JSON）与客户端校验脚本
	RequestUtil.resetSkipBody(request);
	new BasePage().pageProc(request, response, pageContext, out);
	if (RequestUtil.isSkipBody(request))
		return;
	FormBean formBean = RequestUtil.getFormBean(request);
%><%= formBean.toJSONString() %>
<%= formBean.getCheckScript(request.getParameter("script") == null ? "" : request.getParameter("script")) %>
