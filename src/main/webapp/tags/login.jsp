<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.zenlavo.web.util.BasePage, org.zenlavo.web.util.RequestUtil" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<%-- 登录（system.xml securityenv 中的登录模块）后转到 target，注销后回到本页 --%>
<z:pageconfig listener="org.zenlavo.web.support.LoginListenerSupport">
	<z:forward method="doLogin" subject="success" to="/tags/security.jsp"/>
	<z:forward method="doLogout" subject="success" to="/tags/login.jsp"/>
</z:pageconfig>
<html>
<head><title>login</title></head>
<body>
<div id="msg"><%= BasePage.MessageBox(RequestUtil.getFormBean(request), "") %></div>
<form name="form1" method="post" action="login.jsp?actionName=doLogin">
<input type="text" name="userName"><input type="password" name="s_pwd">
<input type="submit" value="login">
</form>
</body>
</html>
