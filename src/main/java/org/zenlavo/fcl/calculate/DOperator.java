package org.zenlavo.fcl.calculate;

/**
 * <p>Title: DOperator</p>
 * <p>Description: 字符串表达式使用的运算符接口，有需要增加其它运算请实现该接口</p>
 */
public interface DOperator {
    /**
     * 重载的方法
     * @param owner 计算字符串表达式
     * @param op_num1 第一元素
     * @param op_num2 第二元素
     * @return 返回计算结果
     * @throws CalculateException
     */
    Object calculate(StrExpression owner,Object op_num1,Object op_num2)throws CalculateException;
}
