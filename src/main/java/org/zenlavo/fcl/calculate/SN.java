/*
 * Computes a factorial: the looked-up operand value is parsed, truncated toward zero to an int,
 * and multiplied out recursively into a Double.
 */
package org.zenlavo.fcl.calculate;

/**
 * 求阶乘函数。
 */
class SN implements SOperator {
    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {
        try {
            String value1 = (String) owner.getStringVariable(op_num.toString());
            double x = Double.parseDouble(value1);
            // "3.7" becomes 3, giving 6.0.
            double result = n(new Double(x).intValue());
            return new Double(result);
        } catch (CalculateException calE) {
            throw calE;
        } catch (Exception e) {
            String msg = new StringBuffer("{").append(op_num).append("}").toString();
            throw new CalculateException(
                    new StringBuffer("求阶乘函数参数非法").append(msg).toString());
        }
    }

    private double n(int x) {

        // Values at or below 1, negatives included, yield 1; "5" gives 5*4*3*2*1 = 120.
        return x <= 1 ? 1 : x * n(x - 1);
    }

}
