<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<html>
<head><title>htmltag</title></head>
<body>
<!-- tag.xml 中的 items -->
<table id="items"><z:htmltag id="items"/></table>
<ul id="top"><z:htmltag id="top"/></ul>
<div id="nav"><z:pagenavigator id="items" pageurl="htmltag.jsp?title=Alpha"/></div>
</body>
</html>
