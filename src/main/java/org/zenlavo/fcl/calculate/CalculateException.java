/*
 * Checked exception thrown by the calculation operators, with an optional message.
 */
package org.zenlavo.fcl.calculate;

/**
 * <p>Title: 计算异常</p>
 */

public class CalculateException extends Exception{
    public CalculateException(){
    }
    public CalculateException(String msg){
        super(msg);
    }
}
