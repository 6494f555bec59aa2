<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<z:pageconfig/>
<html>
<head><title>dyntableutil</title></head>
<body>
<form name="form1" method="post" action="dyntable.jsp">
<table id="itemTab"><tr><th>ID</th><th>TITLE</th></tr></table>
<!-- 表格 itemTab 的脚本：增行 addItem、删行 delItem、提交地址 getPostUrl -->
<z:dyntableutil id="itemTab" addrow="addItem" delrow="delItem" post="getPostUrl" posturl="dyntable.jsp?actionName=doPost&"/>
</form>
</body>
</html>
