/*
 * 关联下拉框（SelectTag 的 ref）：改选后，按关联下拉框的 attributes 与当前表单，
 * 经 DWR 的 SelectCtrlUtil.getOptions 重取其选项（页面须引入 dwr/engine.js 与 dwr/interface/SelectCtrlUtil.js）。
 */
function refreshRefSelect(select) {
	var form = select.form, ref = form.elements[select.getAttribute("ref")], state = [];
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.name && !((e.type == "checkbox" || e.type == "radio") && !e.checked)) state.push(e.name + "=" + escape(e.value));
	}
	SelectCtrlUtil.getOptions(ref.name, ref.getAttribute("attributes"), state.join("&"), function (json) {
		var data = eval("(" + json + ")");
		// 保留标签体中的缺省选项
		ref.options.length = parseInt(data.defaultOptions);
		for (var j = 0; j < data.options.length; j++) {
			ref.options[ref.options.length] = new Option(data.options[j][1], data.options[j][0]);
		}
		if (data.defaultValue != "") ref.value = data.defaultValue;
		if (ref.getAttribute("ref")) refreshRefSelect(ref);
	});
}
