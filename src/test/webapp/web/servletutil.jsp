<%@ page contentType="text/html; charset=UTF-8" import="org.zenlavo.web.util.*" %><%
	// 测试页：在本请求中以路径 web.page 与事件 echo 执行另一个页面的处理
	FormBean formBean = new ServletUtil(request, response).post("web.page", "echo");
%><%= formBean.toJSONString() %>
