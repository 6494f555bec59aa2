<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<%-- 母版（作用域中的 StringBuffer）含占位 <!--title--> 与 <!--main-->，subcontent 以标签体替换占位并输出母版 --%>
<% request.setAttribute("master", new StringBuffer(
	"<html><head><title><!--title--></title></head><body><div id=\"main\"><!--main--></div></body></html>")); %>
<z:subcontent masterpage="master" placeholder="title">subcontent</z:subcontent><z:subcontent masterpage="master" placeholder="main"><p>content of the page</p></z:subcontent>
