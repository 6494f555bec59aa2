<%@ page contentType="text/html; charset=UTF-8" import="org.zenlavo.web.util.*" %>
<html><head><title>menu</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/framework-resources/js/menu.js"></script>
</head><body>
<%-- 测试页：页面事件监听器以 web.html.menu 生成的菜单栏 --%>
<% new BasePage().pageProc(request, response, pageContext, out); %><%= RequestUtil.getFormBean(request).getString("menu") %>
</body></html>
