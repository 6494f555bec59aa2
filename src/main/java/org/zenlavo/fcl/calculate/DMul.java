/*
 * Multiplies two operands by looking them up as string variables, parsing both as doubles and
 * returning the product as a Double.
 */
package org.zenlavo.fcl.calculate;

/**
 * <p>Description: 乘</p>
 */

class DMul implements DOperator {
    /**
     * 重载的方法
     * @param owner 计算字符串表达式
     * @param op_num1 第一元素对应的变量名称
     * @param op_num2 第二元素对应的变量名称
     * @return 返回计算结果
     * @throws CalculateException
     */
    public Object calculate(StrExpression owner,Object op_num1,Object op_num2)throws CalculateException{
        try{
            String value1=(String)owner.getStringVariable(op_num1.toString()),value2=(String)owner.getStringVariable(op_num2.toString());
            // For the values "2.5" and "4" this gives 10.0.
            double x=Double.parseDouble(value1),y=Double.parseDouble(value2);
            double result=x*y;
            return new Double(result);
        }catch(CalculateException calE){
            throw calE;
        }catch(Exception e){
            String msg=new StringBuffer().append(op_num1).append("+").append(op_num2).toString();
            throw new CalculateException(new StringBuffer("乘法运算符只能作用于数字！{").append(msg).append("}").toString());
        }
    }
}
