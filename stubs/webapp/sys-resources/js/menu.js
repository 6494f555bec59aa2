/*
 * Stand-in for the WebFX DHTML menu bar (MenuBar, Menu, MenuItem and its kinds). This is NOT WebFX's
 * code: no registry serves it, so zenlavo ships this small replacement, written from the scripts that
 * org.zenlavo.web.html.menu.* generate, with only what they use:
 * new MenuBar(), new MenuButton(caption, menu), new Menu(), new MenuItem(caption, action, icon, menu),
 * new CheckBoxMenuItem(caption, checked, action, menu),
 * new RadioButtonMenuItem(caption, checked, group, action, menu), new MenuSeparator(), add(item),
 * write(), and the fields mnemonic, target, disable, visible and tooltip.
 * write() writes the bar as plain HTML: a click on a button or on an item with a sub-menu shows or hides
 * its menu; a click on an item runs its action ("javascript:..." is run, any other address is opened in
 * target); a check box item toggles, a radio item is checked alone in its group.
 */
var webFXMenuItems = [];
// menu item variables are page globals (an item named open replaces window.open): keep it first
var webFXMenuOpen = window.open;

function webFXMenuRegister(item, caption, action, menu) {
	item.caption = caption;
	item.action = action;
	item.subMenu = menu;
	item.id = webFXMenuItems.length;
	webFXMenuItems[item.id] = item;
}

function Menu() {
	this.items = [];
	this.id = webFXMenuItems.length;
	webFXMenuItems[this.id] = this;
}

Menu.prototype.add = function (item) {
	this.items.push(item);
	return item;
};

Menu.prototype.toString = function () {
	var html = ['<div id="webfx-menu-' + this.id + '" class="webfx-menu" style="display:none;margin-left:16px">'];
	for (var i = 0; i < this.items.length; i++) html.push(this.items[i].toString());
	html.push('</div>');
	return html.join("");
};

function MenuItem(caption, action, icon, menu) {
	webFXMenuRegister(this, caption, action, menu);
	this.icon = icon;
}

MenuItem.prototype.mark = function () {
	return "";
};

MenuItem.prototype.toString = function () {
	if (this.visible === false) return "";
	var html = '<div class="webfx-menu-item"' + (this.tooltip ? ' title="' + this.tooltip + '"' : '') + '>'
		+ '<span id="webfx-menu-mark-' + this.id + '">' + this.mark() + '</span>';
	if (this.icon) html += '<img src="' + this.icon + '">';
	if (this.disable) html += '<span class="disabled">' + this.caption + '</span>';
	else html += '<a href="#"' + (this.mnemonic ? ' accesskey="' + this.mnemonic + '"' : '')
		+ ' onclick="return webFXMenuClick(' + this.id + ');">' + this.caption + '</a>';
	return html + (this.subMenu ? this.subMenu.toString() : '') + '</div>';
};

function CheckBoxMenuItem(caption, checked, action, menu) {
	webFXMenuRegister(this, caption, action, menu);
	this.checked = checked;
}

CheckBoxMenuItem.prototype = Object.create(MenuItem.prototype);

CheckBoxMenuItem.prototype.mark = function () {
	return this.checked ? "[x] " : "[ ] ";
};

function RadioButtonMenuItem(caption, checked, group, action, menu) {
	webFXMenuRegister(this, caption, action, menu);
	this.checked = checked;
	this.radioGroupName = group;
}

RadioButtonMenuItem.prototype = Object.create(MenuItem.prototype);

RadioButtonMenuItem.prototype.mark = function () {
	return this.checked ? "(o) " : "( ) ";
};

function MenuSeparator() {
}

MenuSeparator.prototype.toString = function () {
	return "<hr>";
};

function MenuButton(caption, menu) {
	webFXMenuRegister(this, caption, null, menu);
}

MenuButton.prototype.toString = function () {
	return '<span class="webfx-menu-button"><a href="#"' + (this.mnemonic ? ' accesskey="' + this.mnemonic + '"' : '')
		+ ' onclick="return webFXMenuClick(' + this.id + ');">' + this.caption + '</a>'
		+ (this.subMenu ? this.subMenu.toString() : '') + '</span> ';
};

function MenuBar() {
	this.buttons = [];
}

MenuBar.prototype.add = function (button) {
	this.buttons.push(button);
	return button;
};

MenuBar.prototype.write = function () {
	document.write('<div class="webfx-menu-bar">' + this.buttons.join("") + '</div>');
};

function webFXMenuShow(item) {
	var div = document.getElementById("webfx-menu-" + item.subMenu.id);
	div.style.display = div.style.display == "none" ? "" : "none";
}

function webFXMenuClick(id) {
	var item = webFXMenuItems[id];
	if (item.subMenu) {
		webFXMenuShow(item);
		return false;
	}
	if (item instanceof RadioButtonMenuItem) {
		for (var i = 0; i < webFXMenuItems.length; i++) {
			var other = webFXMenuItems[i];
			if (other instanceof RadioButtonMenuItem && other.radioGroupName == item.radioGroupName && other.checked) {
				other.checked = false;
				document.getElementById("webfx-menu-mark-" + other.id).innerHTML = other.mark();
			}
		}
	}
	if (item instanceof CheckBoxMenuItem || item instanceof RadioButtonMenuItem) {
		item.checked = item instanceof RadioButtonMenuItem || !item.checked;
		document.getElementById("webfx-menu-mark-" + id).innerHTML = item.mark();
	}
	if (!item.action) return false;
	if (item.action.indexOf("javascript:") == 0) window.eval(item.action.substring(11));
	else webFXMenuOpen.call(window, item.action, item.target || "_self");
	return false;
}
