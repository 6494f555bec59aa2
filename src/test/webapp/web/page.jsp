<%@ page contentType="text/html; charset=UTF-8" import="org.zenlavo.web.util.*" %><%@ include file="page.jspf" %>
