<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagRowsListener"/>
<html>
<head><title>dyntableutil</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/framework-resources/js/dyntable.js"></script>
</head>
<body>
<form name="form1" method="post" action="dyntable.jsp">
<table id="itemTab"><tr><th></th><th>ID</th><th>TITLE</th></tr></table>
<!-- 表格 itemTab 的脚本：增行 addItem、删行 delItem、提交地址 getPostUrl -->
<z:dyntableutil id="itemTab" addrow="addItem" delrow="delItem" post="getPostUrl" posturl="dyntable.jsp?actionName=doPost&"/>
<input type="button" value="add" onclick="addItem();"><input type="button" value="delete" onclick="delItem();">
<input type="button" value="save" onclick="form1.action=getPostUrl();form1.submit();">
</form>
</body>
</html>
