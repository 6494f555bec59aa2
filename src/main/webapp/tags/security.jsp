<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<%-- 模块 tags.security（acl-fun.xml pages）：无权限的用户只看到提示 --%>
<z:spage id="tags.security"/>
<z:pageconfig/>
<html>
<head><title>spage, sblock, sbutton, sbuttonblock</title></head>
<body>
<!-- 功能 tags.edit、tags.remove（acl-fun.xml functions） -->
<div id="edit"><z:sblock id="tags.edit" tip="no edit">edit block</z:sblock></div>
<div id="remove"><z:sblock id="tags.remove" hidden="itemId">remove block</z:sblock></div>
<div id="buttons"><z:sbutton id="tags.edit" name="edit" type="button" value="Edit"/><z:sbutton id="tags.remove" name="remove" type="button" value="Remove"/></div>
<div id="block"><z:sbuttonblock id="tags.edit"><input type="button" value="Edit"></z:sbuttonblock><z:sbuttonblock id="tags.remove"><input type="button" value="Remove"></z:sbuttonblock></div>
</body>
</html>
