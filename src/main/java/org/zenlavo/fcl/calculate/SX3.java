/*
 * Cubes the operand's looked-up value via Math.pow(x, 3), returning a Double; a CalculateException
 * from the lookup passes through, while parse, cast or null failures are rewrapped with the
 * operand name.
 */
package org.zenlavo.fcl.calculate;

/**
 * 三次方函数。
 */
class SX3 implements SOperator {
    public Object calculate(StrExpression owner, Object op_num)
            throws CalculateException {
        try {
            String value1 = (String) owner.getStringVariable(op_num.toString());
            double x = Double.parseDouble(value1);
            // "-2" gives -8.0.
            double result = Math.pow(x, 3);
            return new Double(result);
        } catch (CalculateException calE) {
            throw calE;
        } catch (Exception e) {
            String msg = new StringBuffer("{").append(op_num).append("}").toString();
            throw new CalculateException(
                    new StringBuffer("求三次方函数参数必须是数字！").append(msg).toString());
        }
    }
}
