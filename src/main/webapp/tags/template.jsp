<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<html>
<head><title>jsptemplate</title></head>
<body>
<!-- 包含另一页面 -->
<div id="included"><z:jsptemplate content="/tags/part.jsp"/></div>
<!-- 直接输出 content -->
<div id="direct"><z:jsptemplate content="<b>direct</b>" direct="true"/></div>
<!-- 只对拥有角色 tagger 的用户输出 -->
<div id="acl"><z:jsptemplate content="<b>acl</b>" direct="true" acl="tagger"/></div>
</body>
</html>
