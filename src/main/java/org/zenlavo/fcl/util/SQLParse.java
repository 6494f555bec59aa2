/*
 * Turns each single-quoted literal in a SQL string into a numbered placeholder so that the text
 * can be split on whitespace, then puts the literals back into the split tokens. The text and the
 * literal list are held in the instance: getOrgTokens runs parse once, and handleVaribles must get
 * tokens from that same instance so that placeholder numbers match list positions. For example, "a
 * = 'x y'" becomes "a = :V0" and then the tokens a, =, 'x y'.
 */
package org.zenlavo.fcl.util;

import java.util.regex.Matcher;

public class SQLParse {
    /**
     * Holds the SQL text, which parse rewrites in place and restores only when a quote is left
     * unclosed.
     */
    private StringBuffer bufSQL;
    /**
     * Stores the placeholder names with their quoted literals, quotes included; the literal that
     * gets :Vn is stored at index n.
     */
    private ValueList varList = new ValueList();
    private String V_PRE = ":V";
    /**
     * Set only after a parse that succeeds, so later calls split the already rewritten text.
     */
    private boolean parsed = false;

    public SQLParse(String sql) {
        bufSQL = new StringBuffer(sql);
    }

    public SQLParse(String sql, String vPre) {
        bufSQL = new StringBuffer(sql);
        V_PRE = vPre;
    }

    /**
     * 将SQL中单引号括起的字符串替换为变量名，原字符串保存在变量列表中。
     */
    protected void parse() throws Exception {
        StringBuffer oldBuffer = new StringBuffer(bufSQL.toString());
        varList.clear();
        int nLen = bufSQL.length();
        int start = -1;
        int end = -1;
        int nCount = 0;

        for (int i = 0; i < nLen; i++) {
            char temp = bufSQL.charAt(i);

            if (temp == '\'') {
                // Opens a literal at the first quote; any later quote that is not directly after
                // it closes the literal.
                if (start == -1) {
                    start = i;
                } else if (start == i - 1) {
                    //如果连续出现两个单引号，则认为没有字符串
                    //继续下一轮判断
                    start = -1;
                    // Two quotes in a row are left in the text, so an empty literal '' gets no
                    // placeholder.
                    end = -1;
                } else {
                    end = i;
                }
            }

            if ((start != -1) && (end != -1)) {
                //开始转换其中的字符串为变量
                String strToken = (bufSQL.substring(start, end + 1));
                String varName = new StringBuffer(String.valueOf(V_PRE)).append(nCount).toString();
                varList.add(varName, strToken);
                // For "'ab' x", start 0 and end 3 become ":V0 x"; i is then set to 2 and the
                // loop's i++ goes on at index 3, the space after the placeholder.
                bufSQL.replace(start, end + 1, varName);
                //修改临时判断的索引位置
                //并且在for循环时刻重新计算字符串长度
                i = start + varName.length() - 1;
                nLen = bufSQL.length();
                nCount++;
                start = -1;
                end = -1;
            }
        }

        // Unbalanced input such as "a = 'x" restores the text from before the call and throws,
        // leaving parsed false.
        if ((start != -1) && (end == -1)) { //此时表达式中含有未闭合的引号
            bufSQL = oldBuffer;
            throw new Exception("表达式异常：其中含有未闭合的单引号");
        }

        parsed = true;
    }

    public String[] getToken() throws Exception {
        return handleVaribles(getOrgTokens());
    }

    public String[] getOrgTokens() throws Exception {
        if (!parsed) {
            parse();
        }

        // A quoted literal that contains spaces is already a single placeholder, so it stays in
        // one token.
        return bufSQL.toString().split("[\\s]+");
    }

    public String[] handleVaribles(String[] tokens) {
        int len = tokens.length;
        int varCount = varList.size();
        //由后至前进行变量替换操作
        //这样就能够只循环一次，并且减少开销
        for (int i = len - 1; (i >= 0) && (varCount > 0); i--) {
            String token = tokens[i].trim();

            for (int j = varCount - 1; j >= 0; j--) {
                // The placeholder name serves as a regex pattern, while quoteReplacement makes $
                // and \ in a literal be copied as plain text.
                token = token.replaceFirst(new StringBuffer(String.valueOf(V_PRE)).append(j).toString(),
                        Matcher.quoteReplacement(varList.get(j).toString()));

                if (!token.equals(tokens[i])) {
                    tokens[i] = token;
                    // Each successful replacement uses up one placeholder, and the outer loop
                    // stops once none are left.
                    varCount--;
                }
            }
        }

        return tokens;
    }
}
