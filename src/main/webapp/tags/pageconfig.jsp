<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.zenlavo.web.util.BasePage, org.zenlavo.web.util.RequestUtil" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<%-- 本页的导航与校验：提交 save 时 title 须为1至10个字，通过后转到 dataview.jsp --%>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagPagesListener">
	<z:forward method="save" subject="success" to="/tags/dataview.jsp"/>
	<z:validator method="save" form="form1" type="ulength" target="title" min="1" max="10" message="标题须为1至10个字"/>
</z:pageconfig>
<html>
<head><title>pageconfig</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/framework-resources/js/validator.js"></script>
<script type="text/javascript">
// 提交 save 前的客户端校验
function checkSave() {
<%= RequestUtil.getFormBean(request).getCheckScript("save") %>
	return true;
}
</script>
</head>
<body>
<div id="msg"><%= BasePage.MessageBox(RequestUtil.getFormBean(request), "") %></div>
<form name="form1" method="post" action="pageconfig.jsp?actionName=save" onsubmit="return checkSave();">
<input type="text" name="title"><input type="submit" value="save">
</form>
</body>
</html>
