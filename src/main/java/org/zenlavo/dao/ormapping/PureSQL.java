/*
 * Accumulates SQL text through chained calls that each return the same builder, and exposes the
 * result through toString. The parameter helpers insert brace placeholders such as {name},
 * {n:name}, {dt:name} and {p:name}, and each helper has a variant that puts a comma before the
 * placeholder.
 */
package org.zenlavo.dao.ormapping;

/**
 * <p>描述: 纯SQL语句封装设计生成工具</p>
 */

public class PureSQL {

    private StringBuffer buf = new StringBuffer();

    public PureSQL append(String subSql){
        // Each fragment gets a leading space, so new PureSQL().append("where
        // id=").appendNumberParam("id") yields " where id={n:id}"; parameter methods add no space.
        buf.append(new StringBuffer(" ").append(subSql).toString());
        return this;
    }

    public PureSQL appendStringParam(String paramName){
        buf.append(new StringBuffer("{").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL appendNumberParam(String paramName){
        buf.append(new StringBuffer("{n:").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL appendDateParam(String paramName){
        buf.append(new StringBuffer("{dt:").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL appendPlanParam(String paramName){
        buf.append(new StringBuffer("{p:").append(paramName).append("}").toString());
        return this;
    }
    
    public PureSQL appendStringParamWithComma(String paramName){
        // The comma variants build value lists, e.g.
        // appendStringParam("a").appendStringParamWithComma("b") gives "{a},{b}".
        buf.append(new StringBuffer(",{").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL appendNumberParamWithComma(String paramName){
        buf.append(new StringBuffer(",{n:").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL appendDateParamWithComma(String paramName){
        buf.append(new StringBuffer(",{dt:").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL appendPlanParamWithComma(String paramName){
        buf.append(new StringBuffer(",{p:").append(paramName).append("}").toString());
        return this;
    }

    public PureSQL comma() {
        buf.append(",");
        return this;
    }

    public PureSQL space() {
        buf.append(" ");
        return this;
    }

    public boolean equals(Object obj) {
        return buf.equals(obj);
    }

    public int hashCode() {
        return buf.hashCode();
    }

    /**
     * Returns the accumulated text, including the leading space added by the first append call, if
     * there was one.
     */
    public String toString() {
        return buf.toString();
    }
}
