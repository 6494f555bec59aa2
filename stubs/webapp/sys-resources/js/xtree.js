/*
 * Stand-in for the WebFX xTree ("Cross Browser Tree Widget", xtree.js). This is NOT WebFX's code: no
 * registry serves it, so zenlavo ships this small replacement, written from the scripts that
 * org.zenlavo.web.html.xtree.* and CMBRTreeTag generate, with only what they use:
 * new WebFXTree(caption), new WebFXTreeItem(caption), add(node), getSelected(), focus(), the fields
 * action, target, icon, openIcon, tag, tag2, checked, onCheck (on the tree) and dataReady, and
 * document.write(tree), which writes the tree as nested, expandable HTML.
 * A click on a caption selects the node and runs its action ("javascript:..." is run, any other
 * address is opened in target). A node whose checked field is set shows a check box; ticking it sets
 * checked and calls the tree's onCheck(chk, node).
 */
var webFXTreeNodes = [];

function WebFXTreeItem(caption) {
	this.caption = caption;
	this.id = webFXTreeNodes.length;
	webFXTreeNodes[this.id] = this;
	this.childNodes = [];
	this.parentNode = null;
	this.open = false;
}

function WebFXTree(caption) {
	WebFXTreeItem.call(this, caption);
	this.open = true;
	this.selected = null;
}

WebFXTreeItem.prototype.add = function (node) {
	node.parentNode = this;
	this.childNodes.push(node);
	return node;
};

WebFXTreeItem.prototype.getTree = function () {
	var node = this;
	while (node.parentNode) node = node.parentNode;
	return node;
};

WebFXTreeItem.prototype.getSelected = function () {
	return this.getTree().selected;
};

WebFXTreeItem.prototype.focus = function () {
	this.getTree().selected = this;
	var a = document.getElementById("webfx-tree-caption-" + this.id);
	if (a) a.focus();
};

WebFXTreeItem.prototype.toString = function () {
	var id = this.id, html = ['<div id="webfx-tree-item-' + id + '" class="webfx-tree-item">'];
	if (this.childNodes.length > 0)
		html.push('<a href="#" id="webfx-tree-toggle-' + id + '" onclick="return webFXTreeToggle(' + id + ');">' + (this.open ? '-' : '+') + '</a> ');
	if (typeof this.checked != "undefined")
		html.push('<input type="checkbox" onclick="webFXTreeCheck(' + id + ', this);"' + (this.checked ? ' checked' : '') + '>');
	var icon = this.open && this.openIcon ? this.openIcon : this.icon;
	if (icon) html.push('<img id="webfx-tree-icon-' + id + '" src="' + icon + '">');
	html.push('<a href="#" id="webfx-tree-caption-' + id + '" onclick="return webFXTreeClick(' + id + ');">' + this.caption + '</a>');
	html.push('<div id="webfx-tree-children-' + id + '" style="margin-left:16px;' + (this.open ? '' : 'display:none') + '">');
	for (var i = 0; i < this.childNodes.length; i++) html.push(this.childNodes[i].toString());
	html.push('</div></div>');
	return html.join("");
};

WebFXTree.prototype = Object.create(WebFXTreeItem.prototype);
WebFXTree.prototype.constructor = WebFXTree;

function webFXTreeToggle(id) {
	var node = webFXTreeNodes[id];
	node.open = !node.open;
	document.getElementById("webfx-tree-children-" + id).style.display = node.open ? "" : "none";
	document.getElementById("webfx-tree-toggle-" + id).innerHTML = node.open ? "-" : "+";
	var img = document.getElementById("webfx-tree-icon-" + id);
	if (img) img.src = node.open && node.openIcon ? node.openIcon : node.icon;
	return false;
}

function webFXTreeClick(id) {
	var node = webFXTreeNodes[id], tree = node.getTree();
	if (tree.selected) document.getElementById("webfx-tree-caption-" + tree.selected.id).style.fontWeight = "";
	tree.selected = node;
	document.getElementById("webfx-tree-caption-" + id).style.fontWeight = "bold";
	if (!node.action) return false;
	if (node.action.indexOf("javascript:") == 0) window.eval(node.action.substring(11));
	else window.open(node.action, node.target || "_self");
	return false;
}

function webFXTreeCheck(id, chk) {
	var node = webFXTreeNodes[id], tree = node.getTree();
	node.checked = chk.checked;
	if (tree.onCheck) tree.onCheck(chk, node);
}
