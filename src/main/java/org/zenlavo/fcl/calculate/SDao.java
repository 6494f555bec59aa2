/*
 * Computes the reciprocal of the operand's looked-up numeric value as a Double, rewrapping parse,
 * cast or null failures in a CalculateException that names the operand.
 */
package org.zenlavo.fcl.calculate;

/**
 * 求倒数函数。
 */
class SDao implements SOperator {
    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {
        try {
            String value1 = (String) owner.getStringVariable(op_num.toString());
            double x = Double.parseDouble(value1);
            // Division is in double arithmetic, so "4" gives 0.25.
            double result = 1 / x;
            return new Double(result);
        } catch (CalculateException calE) {
            throw calE;
        } catch (Exception e) {
            String msg = new StringBuffer("{").append(op_num).append("}").toString();
            throw new CalculateException(
                    new StringBuffer("求倒数函数只能作用于非零数字！").append(msg).toString());
        }
    }
}
