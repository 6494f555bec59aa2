package org.zenlavo.fcl.calculate;

/**
 * 判断是否不为空，如果不等于空，则返回1，否则返回0。
 */
class IsNotNull implements SOperator {

    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {

        return (op_num != null) ? "1" : "0";
    }

}
