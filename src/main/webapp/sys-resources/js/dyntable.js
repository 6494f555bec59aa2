/*
 * 可编辑表格（DynTableUtilTag、PowerTableListenerSupport）：增行、删行。
 * 每行有选择框与隐藏域 dual<行号>，行内各域的名称后加上行号；提交时 rowcount 为已加入的行数，
 * 服务端按 dual<行号> 取回未删除的行。
 */
var row_count = 0;

/** 在表格末尾加一行，row 为各单元格的 HTML */
function add_row(table, row) {
	var tr = table.insertRow(-1);
	tr.className = "dyn_row";
	for (var i = 0; i < row.length; i++) {
		tr.insertCell(-1).innerHTML = row[i];
	}
	var fields = tr.querySelectorAll("[name]");
	for (var j = 0; j < fields.length; j++) {
		fields[j].name = fields[j].name + row_count;
	}
	tr.insertCell(0).innerHTML = '<input type="checkbox"><input type="hidden" name="dual' + row_count + '" value="1">';
	row_count++;
	return tr;
}

/** 删去选中的行 */
function del_row(table) {
	for (var i = table.rows.length - 1; i >= 0; i--) {
		var tr = table.rows[i];
		if (tr.className == "dyn_row" && tr.cells[0].firstChild.checked) table.deleteRow(i);
	}
}
