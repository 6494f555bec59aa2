/*
 * 客户端校验：web.util.validator 中各校验器生成的检查脚本（FormBean.getCheckScript）所调用的函数，
 * 规则与各校验器服务端的 checkValid 一致。
 */

/** 正则校验（regex、digiststring、email）：整个值须匹配 */
function matchRegExp(reg, value, ignoreCase) {
	return new RegExp("^(?:" + reg + ")$", ignoreCase ? "i" : "").test(value);
}

/** 数字校验（digist）：可带正负号及小数点 */
function isDigital(value) {
	return /^[+-]?(\d+(\.\d*)?|\.\d+)$/.test(value);
}

function trimValue(value) {
	return value.replace(/^[\x00-\x20]+|[\x00-\x20]+$/g, "");
}

/** 长度在 min 与 max 之间（-1 为不限） */
function inLimit(len, min, max) {
	return (min == -1 || len >= min) && (max == -1 || len <= max);
}

/** 字数校验（ulength）：去掉首尾空白后的字数 */
function limit(value, min, max) {
	return inLimit(trimValue(value).length, min, max);
}

/** 字节长度校验（length）：去掉首尾空白后按 UTF-8 计的字节数 */
function ulimit(value, min, max) {
	return inLimit(unescape(encodeURIComponent(trimValue(value))).length, min, max);
}

/** 范围校验（range）：bInt 时须为整数；containMin/containMax 为是否含边界；precision 为小数位数上限（-1 为不限） */
function isRange(value, bInt, min, max, precision, containMin, containMax) {
	var n = Number(value);
	if (trimValue(value) == "" || isNaN(n)) return false;
	if (bInt && n % 1 != 0) return false;
	if (containMin ? n < min : n <= min) return false;
	if (containMax ? n > max : n >= max) return false;
	var s = String(n), pos = s.indexOf(".");
	return precision < 0 || pos < 0 || s.length - 1 - pos <= precision;
}
