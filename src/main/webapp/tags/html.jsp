<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<html>
<head><title>inputcol, pannel, toexcel</title></head>
<body>
<form name="form1" method="post" action="html.jsp">
<z:pannel classid="query"><tr><z:inputcol caption="Title"><input type="text" name="title"></z:inputcol><td><z:toexcel onclick="form1.submit()"/></td></tr></z:pannel>
</form>
</body>
</html>
