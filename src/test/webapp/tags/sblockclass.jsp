<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<%-- 测试页：sblock 的可见性由 defClass 的类判定（SecurityTagsTest.EditOnly 只许 tags.edit） --%>
<div id="edit"><z:sblock id="tags.edit" tip="no edit" defClass="org.zenlavo.web.taglib.SecurityTagsTest$EditOnly">edit block</z:sblock></div>
<div id="remove"><z:sblock id="tags.remove" tip="no remove" defClass="org.zenlavo.web.taglib.SecurityTagsTest$EditOnly">remove block</z:sblock></div>
