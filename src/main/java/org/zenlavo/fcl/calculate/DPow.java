/*
 * Raises one looked-up operand value to the power of another: both names resolve through the
 * owner, are parsed as doubles, go to Math.pow and come back as a Double; a lookup
 * CalculateException passes through, and other failures become one naming both operands.
 */
package org.zenlavo.fcl.calculate;

/**
 * 求指数函数。
 */
class DPow implements DOperator {


    public Object calculate(StrExpression owner, Object op_num1, Object op_num2) throws CalculateException {
        try {
            String value1 = (String) owner.getStringVariable(op_num1.toString());
            String value2 = (String) owner.getStringVariable(op_num2.toString());
            double x = Double.parseDouble(value1);
            double y = Double.parseDouble(value2);
            // For example "2" and "10" give 1024.0.
            double result = Math.pow(x, y);
            return new Double(result);
        } catch (CalculateException calE) {
            throw calE;
        } catch (Exception e) {
            String msg = new StringBuffer("{").append(op_num1).append("+").append(op_num2).append("}").toString();
            throw new CalculateException(
                    new StringBuffer("求指数函数值必须是数字！").append(msg).toString());
        }
    }
}
