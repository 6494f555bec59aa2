/*
 * Evaluates a conditional of the form condition?a:b. getResult checks the whole string against the
 * pattern and splits it into condition, true branch and false branch. It evaluates the condition
 * with StrExpression, after copying the map passed to setVariables into it. It then resolves the
 * chosen branch through parseSub, which builds a new instance for a nested conditional and shares
 * the same variable map with it.
 */
package org.zenlavo.fcl.calculate;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 条件表达式。
 * 格式为：表达式?字符串:字符串
 * 字符串可以为字符串常量，也可以为“@变量名称”，也可以为：“@@常量串”。
 * 本类的一个实例一次只能判继一个条件。
 */
public class IffExpression {
    /**
     * The three groups hold only non-whitespace, so any space makes the match fail. Because the
     * groups are greedy, "a>1?x:y" splits into "a>1", "x" and "y", but in "a?b?c:d:e" the
     * condition runs to the last '?' that has a ':' after it, giving "a?b", "c:d" and "e".
     */
    private static String IFF_FORMAT = "^([\\S]+)[\\?]([\\S]+)[\\:]([\\S]+)$";
    private static final String VAR_PRE = "@";

    private Pattern p;
    private String iffExp;
    /**
     * Stays null until setVariables is called; keys and values must be Strings, or assignVariables
     * fails on its casts.
     */
    private Map variables = null;

    /**
     * 构造函数。
     * @param expression String 算式
     */
    public IffExpression(String expression) {
        p = Pattern.compile(IFF_FORMAT, Pattern.CASE_INSENSITIVE);
        iffExp = expression;
    }

    /**
     * 将条件中可能用到的变量传入，以便于表达式在计算时赋值。
     * 注意：map中的key应该都是字符串类型的。
     * @param variables Map
     */
    public void setVariables(Map variables) {
        this.variables = variables;
    }

    /**
     * 对表达式进行判断。
     * @return Object
     * @throws IffException
     */
    public Object getResult() throws IffException {

        //1.判断格式是否正确
        if (this.checkFormat(iffExp)) {
            //2.正确则进行条件计算，得到结果
            String[] tokens = this.parseIff(iffExp);
            if(null != tokens) {
                try {
                    //(1)新建表达式
                     StrExpression exp = new StrExpression(tokens[0]);
                     //(2)赋值变量
                     assignVariables(exp);
                     //(3)判断
                     double ret = exp.calculate();
                     // Any condition value of 1 or more selects the true branch; 0, fractions
                     // below 1 and negatives select the false branch.
                     if (ret >= 1) {
                         //判断为“是”
                         return parseSub(tokens[1]);
                     }
                     else {
                         //判断为“否”
                         return parseSub(tokens[2]);
                     }
                } catch (CalculateException calE) {
                    // A calculation error in the condition is reported as the same format error as
                    // a malformed string.
                    this.throwInvalidIffException();
                }
            }
            else {
                //未正确分离成条件、真、假
                this.throwInvalidIffException();
            }
        }
        // Reached only when the format check fails, because every other path returns or throws.
        // The return below is there only because the compiler cannot tell that this call always
        // throws.
        this.throwInvalidIffException();
        return null;
    }

    //选中的分支如果还是条件式，继续向下判断，否则为结果
    private Object parseSub(String selected) throws IffException {

        // Checked first, so a branch that contains both '?' and ':' is evaluated as a nested
        // conditional instead of being returned as text.
        if (this.checkFormat(selected)) {
            IffExpression subIff = new IffExpression(selected);
            subIff.setVariables(this.variables);
            return subIff.getResult();
        } else if (selected.startsWith("@@")) { //常量
            return selected.substring(1);
        } else if (selected.startsWith(IffExpression.VAR_PRE)) {//变量
            // "@x" yields the value stored under "x", or null when the map has no such key.
            return this.variables.get(selected.substring(1));
        } else {
            return selected;
        }
    }

    private void assignVariables(StrExpression exp) {

        if (this.variables != null) {
            Set set = variables.keySet();
            Iterator item = set.iterator();
            while (item.hasNext()) {
                String key = (String) item.next();
                // Every entry in the map is handed to the expression, whether or not the condition
                // refers to it.
                exp.setStringVariable(key, (String) variables.get(key));
            }
        }
    }

    private void throwInvalidIffException() throws IffException {
        throw new IffException("格式不正确！");

    }

    /**
     * 条件式的正确性。正确则返回true，否则false。
     * @param expression 算术表达式串。
     * @return true or false
     */
    protected boolean checkFormat(String expression) {

        Matcher m = p.matcher(expression);
        return m.matches();
    }

    /**
     * 分解条件表达式.
     * 按照顺序放入数组：表达式?字符串:字符串
     * @param expression String
     * @return String[]
     */
    protected String[] parseIff(String expression) {

        // Runs the match again before reading the groups; a string that does not fit the pattern
        // gives null.
        if (this.checkFormat(expression)) {
            Matcher m = p.matcher(expression);
            if (m.matches()) {
                String[] tokens = new String[3];
                tokens[0] = m.group(1);
                tokens[1] = m.group(2);
                tokens[2] = m.group(3);
                return tokens;
            }
        }
        return null;
    }


}
