/*
 * Computes the base-10 logarithm of the owner's variable named by the operand by dividing two
 * natural logarithms; for example, "100" gives log(100)/log(10), which is 2. Lookup errors pass
 * through, and other failures report the operand in braces.
 */
package org.zenlavo.fcl.calculate;

/**
 * 以10为底的对数函数。
 */
class SLog10 implements SOperator {
    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {
        try {
            String value1 = (String) owner.getStringVariable(op_num.toString());
            double x = Double.parseDouble(value1);
            double result = Math.log(x) / Math.log(10.0);
            return new Double(result);
        } catch (CalculateException calE) {
            throw calE;
        } catch (Exception e) {
            String msg = new StringBuffer("{").append(op_num).append("}").toString();
            throw new CalculateException(
                    new StringBuffer("求10的幂次方函数参数非法！").append(msg).toString());
        }
    }
}
