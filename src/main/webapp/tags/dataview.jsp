<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<html>
<head><title>dataview</title></head>
<body>
<!-- 按SQL标识查询，结果以id放入页面作用域 -->
<table id="bysql">
<z:dataview id="items" sqlid="tagdemo.items"><tr><td>$ROWID$</td><td>$PARENTID$$ID$</td><td>$TITLE$</td></tr>
</z:dataview>
</table>
<!-- 取作用域中的列表，两个行模版轮换 -->
<table id="bylist">
<z:dataview list="items"><z:datarow><tr class="odd"><td>$ID$</td><td>$TITLE$</td></tr>
</z:datarow><z:datarow><tr class="even"><td>$ID$</td><td>$TITLE$</td></tr>
</z:datarow></z:dataview>
</table>
<!-- 不设 id：只输出各行 -->
<table id="noid"><z:dataview sqlid="tagdemo.items"><tr><td>$ID$</td></tr>
</z:dataview></table>
</body>
</html>
