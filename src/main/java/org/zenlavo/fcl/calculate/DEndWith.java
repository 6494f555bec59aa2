/*
 * Looks up two named string variables and returns 1.0 if the first ends with the second, otherwise
 * 0.0; a missing first variable gives 0.0.
 */
package org.zenlavo.fcl.calculate;

/**
 * 标题: 字符串结尾
 */

class DEndWith implements DOperator {
    public Object calculate(StrExpression owner,Object op_num1,Object op_num2) throws CalculateException {
        String value1=(String)owner.getStringVariable(op_num1.toString()),value2=(String)owner.getStringVariable(op_num2.toString());
        if(value1!=null){
            return value1.endsWith(value2)?new Double(1):new Double(0);
        }
        else{
            return new Double(0);
        }
    }
}
