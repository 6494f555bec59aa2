<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<html>
<head><title>beanshell</title></head>
<body>
<!-- 标签体为 BeanShell 脚本，可用 pageContext、request、out、session 等；同一请求中的脚本共用变量 -->
<div id="first"><z:beanshell>
int sum = 0;
for (int i = 1; i <= 4; i++) sum += i;
out.print("sum=" + sum + " of " + request.getParameter("name"));
</z:beanshell></div>
<div id="second"><z:beanshell>out.print("twice=" + (sum * 2));</z:beanshell></div>
</body>
</html>
