/*
 * Returns the looked-up string's character count as decimal text, so "abc" gives "3".
 */
package org.zenlavo.fcl.calculate;

/**
 * 求字符串长度。
 */
class Len implements SOperator {

    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {

        // A null operand or a null looked-up value both give "0" instead of failing.
        if (op_num != null) {
            String value1 = (String) owner.getStringVariable(op_num.toString());
            if (value1 != null) {
                return new StringBuffer().append(value1.length()).toString();
            }
            else {
                return "0";
            }
        } else {
            return "0";
        }
    }
}
