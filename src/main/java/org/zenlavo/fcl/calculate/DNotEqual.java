/*
 * Implements inequality for a StrExpression, giving Double 1 when the operands differ and 0
 * otherwise. Operands are looked up through owner.getStringVariable and compared as numbers when
 * both parse as doubles, otherwise as strings.
 */
package org.zenlavo.fcl.calculate;

/**
 * 标题: 不等于
 * 描述: !=,<>
 */

class DNotEqual implements DOperator {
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
            try{
                // Numeric comparison treats "1" and "1.0" as equal, giving 0.
                double x=Double.parseDouble(value1),y=Double.parseDouble(value2);
                double result=x-y;
                return (result!=0)?(new Double(1)):(new Double(0));
            }catch(Exception subE){//如不能转换为数字，作字符串比较处理
                // Unparseable values are compared with equals, so "a" and "b" give 1. A null first
                // value gives 0, even when the second is not null.
                if(value1!=null){
                    return (value1.equals(value2))?(new Double(0)):(new Double(1));
                }
                else{
                    return new Double(0);
                }
            }
        }catch(CalculateException calE){
            throw calE;
        }
    }
}
