<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.zenlavo.web.util.BasePage, org.zenlavo.web.util.RequestUtil" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<%-- 本页的导航与校验：提交 save 时 title 须为1至10个字，通过后转到 dataview.jsp --%>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagPagesListener">
	<z:forward method="save" subject="success" to="/tags/dataview.jsp"/>
	<z:validator method="save" type="ulength" target="title" min="1" max="10" message="标题须为1至10个字"/>
</z:pageconfig>
<html>
<head><title>pageconfig</title></head>
<body>
<div id="msg"><%= BasePage.MessageBox(RequestUtil.getFormBean(request), "") %></div>
<form name="form1" method="post" action="pageconfig.jsp?actionName=save">
<input type="text" name="title"><input type="submit" value="save">
</form>
</body>
</html>
