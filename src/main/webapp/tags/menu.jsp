<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<html>
<head><title>logininfo</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/framework-resources/js/xtree.js"></script>
</head>
<body>
<!-- 当前登录用户可访问的菜单（acl-fun.xml menutree） -->
<div id="menu"><z:logininfo contextPath="<%= request.getContextPath() %>"/></div>
</body>
</html>
