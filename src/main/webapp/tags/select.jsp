<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagPagesListener"/>
<html>
<head><title>select</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/dwr/engine.js"></script>
<script type="text/javascript" src="<%= request.getContextPath() %>/dwr/interface/SelectCtrlUtil.js"></script>
<script type="text/javascript" src="<%= request.getContextPath() %>/framework-resources/js/select.js"></script>
</head>
<body>
<form name="form1" method="post" action="select.jsp">
<!-- 选项取自SQL标识，值与文字用模版；选中值取自表单，ref 为关联的下拉框 -->
<z:select name="item" sqlid="tagdemo.items" idfield="$ID$" namefield="$ROWID$. $TITLE$" ref="child"><option value="">--</option></z:select>
<!-- 关联下拉框：SQL 以表单中的 item 为条件 -->
<z:select name="child" sqlid="tagdemo.children"><option value="">--</option></z:select>
<!-- 选项取自监听器放入的列表 parents，表单无值时选中缺省值 -->
<z:select name="parent" defaultValue="R"/>
<!-- 复选框组，缺省选中 A、B -->
<z:checkboxgroup name="checks" sqlid="tagdemo.items" idfield="ID" namefield="TITLE" defaultValue="A,B"/>
<!-- 只输出选项 -->
<select name="plain"><z:options name="plain" sqlid="tagdemo.items" idfield="ID" namefield="$PARENTID$$ID$"/></select>
</form>
</body>
</html>
