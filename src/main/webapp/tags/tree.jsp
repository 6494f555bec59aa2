<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.zenlavo.org/tags" prefix="z" %>
<z:pageconfig listener="org.zenlavo.web.taglib.demo.TagPagesListener"/>
<html>
<head><title>tree</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/framework-resources/js/xtree.js"></script>
<script type="text/javascript">
// 本页对结点的处理：显示勾选或点击的结点
function onNodeClick(node, row) {
	document.getElementById("clicked").innerHTML = row.ID + (node.checked ? " checked" : "");
}
</script>
</head>
<body>
<!-- 树数据取自SQL标识（字段 ID、PARENTID、TITLE），根为 R -->
<div id="sql"><z:tree name="sqlTree" sqlid="tagdemo.items" rootId="R"/></div>
<!-- 树数据取自监听器放入的列表 nodes，多选，选中 A1、B -->
<div id="list"><z:tree name="listTree" list="nodes" rootId="R" mode="multiselect" checked="A1;B"/></div>
<!-- 树数据取自XML配置 -->
<div id="xml"><z:tree name="xmlTree" xml="tagtree.xml"/></div>
<div id="clicked"></div>
</body>
</html>
