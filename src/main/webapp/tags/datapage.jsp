<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagPagesListener"/>
<html>
<head><title>datapagenavigator</title></head>
<body>
<!-- 翻页提交 form1 到 ?actionName=doPage，监听器把当前页放入 rows -->
<form name="form1" method="post" action="datapage.jsp?actionName=doPage">
<table id="rows">
<z:dataview list="rows"><tr><td>$ID$</td><td>$TITLE$</td></tr>
</z:dataview>
</table>
<div id="nav"><z:datapagenavigator pagesizearray="2,4,10"/></div>
<table><tr id="navex"><z:datapagenavigatorex custompagesize="false"/></tr></table>
</form>
</body>
</html>
