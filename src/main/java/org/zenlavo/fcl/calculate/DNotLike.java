package org.zenlavo.fcl.calculate;

/**
 * 标题: not like
 */

class DNotLike implements DOperator{
    /**
     * 重载的方法
     * @param owner 计算字符串表达式
     * @param op_num1 第一元素对应的字符串内容
     * @param op_num2 第二元素对应的字符串内容
     * @return 返回计算结果
     * @throws CalculateException
     */
    public Object calculate(StrExpression owner,Object op_num1,Object op_num2)throws CalculateException{
        String value1=(String)owner.getStringVariable(op_num1.toString()),value2=(String)owner.getStringVariable(op_num2.toString());
        if(value1!=null){
            // The result is 1 when the right value does not occur in the left value. The test is
            // case-sensitive with no wildcards. A null left value gives 0.
            return (value1.indexOf(value2)==-1)?(new Double(1)):(new Double(0));
        }
        else{
            return new Double(0);
        }
    }
}
