/*
 * Checks that a field parses as a number inside configured bounds, optionally requiring a whole
 * number or at most a given count of decimal places. initConfig turns the attributes into bounds
 * and flags and records any parse error in failFlag. checkValid then compares the value against
 * them. genCheckCondition passes the same settings to the client isRange function.
 */
package org.zenlavo.web.util.validator;

import java.math.BigDecimal;

import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.web.util.FormBean;

//范围匹配
public class RangeValidator extends BaseValidator {
    protected double min = -Double.MAX_VALUE;
    protected double max = Double.MAX_VALUE;

    /**
     * Bounds are exclusive unless min-contain or max-contain is exactly "true".
     */
    protected boolean conainMin = false;
    protected boolean containMax = false;

    protected boolean bInt = false;
    protected boolean bFloat = false;
    /**
     * Set when reading the configuration throws; after that, every checkValid call returns false.
     */
    protected boolean failFlag = false;
    /**
     * A value of -1 turns the decimal-place check off.
     */
    protected int precision = -1;

    protected void initConfig(CMBRXMLNode validator) {
        this.failFlag = false;
        try {
            String temp = validator.getAttributeValue("float");
            if (temp.equals("true")) bFloat = true;
            temp = validator.getAttributeValue("integer");
            if (temp.equals("true")) bInt = true;
            temp = validator.getAttributeValue("precision");
            if (!temp.equals("")) precision = Integer.valueOf(temp).intValue();

            temp = validator.getAttributeValue("min");
            // An explicit bound wins. Otherwise float is tested before integer, so with both set
            // the ±Float.MAX_VALUE range applies, and with neither the full double range stays.
            if (!temp.equals("")) {
                min = Double.valueOf(temp).doubleValue();
            } else if (bFloat) {
                min = -Float.MAX_VALUE;
            } else if (bInt) {
                min = Integer.MIN_VALUE;
            }

            temp = validator.getAttributeValue("max");
            if (!temp.equals("")) {
                max = Double.valueOf(temp).doubleValue();
            } else if (bFloat) {
                max = Float.MAX_VALUE;
            } else if (bInt) {
                max = Integer.MAX_VALUE;
            }

            temp = validator.getAttributeValue("min-contain");
            if (temp.equals("true")) conainMin = true;
            temp = validator.getAttributeValue("max-contain");
            if (temp.equals("true")) containMax = true;
        } catch (Exception e) {
            e.printStackTrace();
            failFlag = true;
        }
    }

    public boolean checkValid(FormBean formBean) {
        if (failFlag) return false;
        try {
            String value = formBean.getString(getTarget());
            double dbValue = Double.valueOf(value).doubleValue();

            // When integer is set, a value with a fraction fails: 3.0 passes and 3.5 does not.
            if (bInt == true && dbValue % 1 != 0) return false;

            boolean bMin = false;
            boolean bMax = false;

            // With min 0, max 10 and no contain flags, 0 and 10 fail and 0.5 passes; setting
            // max-contain to true lets 10 pass.
            if (conainMin)
                bMin = dbValue >= min;
            else
                bMin = dbValue > min;
            if (containMax)
                bMax = dbValue <= max;
            else
                bMax = dbValue < max;

            boolean bRet = bMax && bMin;

            if (bRet)
                bRet = checkPrecision(dbValue);

            return bRet;

        } catch (Exception e) {
            // Non-numeric text makes Double.valueOf throw, and it ends here as a failed check.
            e.printStackTrace();
            return false;
        }
    }

    protected boolean checkPrecision(double value) {
        if (precision >= 0) {
            //按不带指数的十进制文本计算小数位数
            String temp = new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
            // Example: 1.250 is held as 1.25 and gives "1.25". pos is 1 and length is 3, so there
            // are 2 decimals, which passes precision 2 and fails precision 1. A whole value such
            // as 100.0 becomes "100", which has no dot and passes.
            int pos = temp.indexOf(".");
            int length = temp.length() - 1;
            if (pos >= 0) {
                while (length > pos && temp.endsWith("0")) length--;
                if (length - pos <= precision) return true;
                return false;
            } else
                return true;
        }

        return true;
    }

    protected String genCheckCondition() {
        StringBuffer buf = new StringBuffer();
        //调用客户端的js方法进行校验
        buf.append("if(");
        buf.append("!isRange(");
        buf.append(getTargetValueWithForm());
        buf.append(",");
        if (bInt)
            buf.append("true");
        else
            buf.append("false");
        buf.append(",");
        buf.append(min);
        buf.append(",");
        buf.append(max);
        buf.append(",");
        buf.append(precision);
        buf.append(",");

        if (conainMin)
            buf.append("true");
        else
            buf.append("false");
        buf.append(",");

        if (containMax)
            buf.append("true");
        else
            buf.append("false");

        buf.append(")");
        buf.append(getEmptyJumpScript());
        buf.append(")");
        return buf.toString();
    }
}
