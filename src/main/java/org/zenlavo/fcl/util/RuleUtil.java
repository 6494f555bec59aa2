/*
 * Evaluates workflow rule expressions. Each {key} in a rule is replaced by the key's property
 * value from a data object, quoted or left bare according to its type. The resulting text is run
 * as a BeanShell script, and its result decides between true and false.
 */
package org.zenlavo.fcl.util;

import org.zenlavo.dao.SQLConverter;
import org.zenlavo.fcl.script.BeanShellProxy;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * <p>Description: 工作流规则表达式处理工具</p>
 * 
 */
public class RuleUtil {
	/**
	 * 根据属性的数据类型来格式化相应的属性值
	 * 
	 * @param value
	 *            初始值
	 * @param type
	 *            值类型
	 * @return 格式化后的值
	 */
	public static String getNewValue(String value, String type) {
		// "true" and "false" in any case are normalized and left bare, whatever the type.
		if ("true".equalsIgnoreCase(value)) {
			return "true";
		} else if ("false".equalsIgnoreCase(value)) {
			return "false";
		} else {
			// A null value gives "" for types starting with "n" and an empty quoted string
			// otherwise.
			if (value == null) {
				if (type.startsWith("n")) {
					return "";
				} else {
					return "\"\"";
				}
			}
			if (type.startsWith("n")) {
				return value;
			} else {
				// Backslashes are doubled and quotes escaped before quoting, so ab"c becomes
				// "ab\"c".
				return new StringBuffer("\"").append(value.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""))
						.append("\"").toString();
			}
		}
	}

	/**
	 * 判断规则表达式在给定数据对象上是否成立
	 * 
	 * @param id
	 *            工作流节点ID
	 * @param rule
	 *            规则表达式
	 * @param vo
	 *            相关数据对象
	 * @return true | false
	 */
	public static boolean isEnable(String id, String rule, Object vo) {
		// An empty or null rule, or a literal "true" in any case, enables; a literal "false"
		// disables.
		if ("".equals(rule) || rule == null) {
			return true;
		} else {
			if ("true".equalsIgnoreCase(rule)) {
				return true;
			} else if ("false".equalsIgnoreCase(rule)) {
				return false;
			}
			StringBuffer buf = new StringBuffer(rule);
			int start = -1, end = -1, from = 0;
			while (true) {
				start = buf.indexOf("{", from);

				if (start >= 0) {
					end = buf.indexOf("}", start);
				}

				if (end == -1 || start == -1) {
					break;
				}

				String key = buf.substring(start + 1, end);

				// 设置数据属性的取值默认值
				String defaultValue = "";

				// 设置数据属性的类型
				String type = "string";

				// "n:amount" marks a number. "n[0]amount" marks a number with default "0" and key
				// "amount", because the key starts two characters after the ']'.
				if (key.startsWith("n:")) {
					// 非字符
					type = "number";
					key = key.substring(2);
				} else if (key.startsWith("n[")) {
					// 非字符
					int index = key.indexOf("]");
					type = "number";
					defaultValue = key.substring(2, index);
					key = key.substring(index + 2);
				}

				String value = SQLConverter.getProperty(id, key, vo, null);

				buf.delete(start, end + 1);

				value = getNewValue(value, type);

				// The default applies only when the formatted value is empty. That happens for a
				// number whose property is null; a null string property has already become a
				// quoted empty string.
				if (value == null || "".equals(value)) {
					if (!"".equals(defaultValue)) {
						value = defaultValue;
					} else {
						if (value == null) {
							value = "null";
						}
					}
				}

				buf.insert(start, value);

				// Scanning resumes after the inserted value, so braces inside substituted values
				// are not parsed as placeholders.
				from = start + value.length() + 1;
				start = -1;
				end = -1;
			}
			// The script sees the data object as "param" and the current user as "login". The
			// prepended import lets the rule call classes of this package without qualifying them.
			BeanShellProxy script = new BeanShellProxy();
			try {
				script.setVariable("param", vo);
				script.setVariable("login", SystemConfig.getUserLogin());
				buf.insert(0, "import org.zenlavo.fcl.util.*;");
				Object obj = script.eval(buf.toString());
				if (obj == null) {
					return false;
				}
				String ret = obj.toString();
				// Only a result whose text is "true" (any case) or "1" enables. A null result, any
				// other text, or an exception (which is logged) gives false.
				if ("true".equalsIgnoreCase(ret) || "1".equals(ret)) {
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				EventLog.exceptionLog(new StringBuffer("规则表达式非法{").append(buf).append(
						"}!").toString());
			}
			return false;
		}
	}

	/**
	 * Prints a sample string with its quotes escaped the same way getNewValue escapes them.
	 */
	public static void main(String[] args) {
		String value = "ddddd\"ddddddfff\"\"";

		System.out.println(value.replaceAll("\"", "\\\\\""));
	}
}
