/*
 * Tests whether the first operand's looked-up string begins with the second operand's, returning
 * Double 1 or 0.
 */
package org.zenlavo.fcl.calculate;

/**
 * 判断是否字符串开始，是返回1，否则返回0。
 */
class DStartWith implements DOperator {

    public Object calculate(StrExpression owner, Object op_num1, Object op_num2)
            throws CalculateException {

        String value1 = (String) owner.getStringVariable(op_num1.toString());
        String value2 = (String) owner.getStringVariable(op_num2.toString());
        // A null first value counts as no match and yields 0.
        if (value1 != null) {
            return value1.startsWith(value2) ? new Double(1) : new Double(0);
        }
        return new Double(0);
    }
}
