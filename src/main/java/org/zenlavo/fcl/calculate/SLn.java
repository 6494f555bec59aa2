/*
 * Computes the natural logarithm of the owner's variable named by the operand. Math.log does not
 * throw, so 0 gives negative infinity and negatives give NaN. Lookup errors pass through, and
 * other failures report "{log(operand)}".
 */
package org.zenlavo.fcl.calculate;

/**
 * Ln 自然对数。
 */
class SLn implements SOperator {
    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {
        try {
            String value1 = (String) owner.getStringVariable(op_num.toString());
            double x = Double.parseDouble(value1);
            double result = Math.log(x);
            return new Double(result);
        } catch (CalculateException calE) {
            throw calE;
        } catch (Exception e) {
            String msg = new StringBuffer("{log(").append(op_num).append(")}").toString();
            throw new CalculateException(
                    new StringBuffer("log函数调用参数非法！").append(msg).toString());
        }
    }
}
