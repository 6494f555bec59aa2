/*
 * Tests whether the owner returns a non-null value for the variable named by the operand's text.
 * It returns the string "1" in that case and "0" otherwise, so an IffExpression condition can test
 * for presence.
 */
package org.zenlavo.fcl.calculate;

/**
 * 判断是否不为空，如果不等于空，则返回1，否则返回0。
 */
class IsNotNull implements SOperator {

    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {

        Object ret = owner.getStringVariable(op_num.toString());
        return (ret != null) ? "1" : "0";
    }

}
