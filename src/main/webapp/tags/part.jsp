<%@ page contentType="text/html; charset=UTF-8" %><p>part of <%= request.getRequestURI() %></p>
