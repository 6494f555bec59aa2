<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagPagesListener"/>
<html>
<head><title>datapageurl</title></head>
<body>
<%-- 测试页：按地址翻页（postfunction 为带 $pagecode$、$pageindex$ 的地址），每页2行 --%>
<table id="rows"><z:dataview list="rows"><tr><td>$ID$</td></tr></z:dataview></table>
<z:datapagenavigator postfunction="datapageurl.jsp?actionName=doPage&pageSize=2&pageCode=$pagecode$&pageindex=$pageindex$" custompagesize="false"/>
</body>
</html>
