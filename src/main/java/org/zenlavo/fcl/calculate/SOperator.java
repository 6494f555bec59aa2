package org.zenlavo.fcl.calculate;

/**
 * 单目表达式的接口定义，该接口的实现类可实现各种函数功能。
 */
public interface SOperator {

    /**
     * 根据不同实现类，进行对于的函数计算，如log、exp等。
     * @param owner StrExpression 当前算式环境
     * @param op_num Object 操作对象
     * @return Object 计算结果
     * @throws CalculateException 算术异常
     */
    public Object calculate(StrExpression owner, Object op_num) throws
            CalculateException;

}
