/*
 * Holds one user's login identity and permission lists for a servlet session. The lists cover
 * roles, accepted pages and functions, and rejected buttons, blocks and actions; the reject lists
 * are stored lowercased and without duplicates. The check methods lowercase their argument before
 * matching, so they stay consistent with the add methods. getVaue turns a name into a string value
 * and falls back to a sub-attribute table keyed by upper-cased names. When the object is unbound
 * from an HTTP session, valueUnbound creates each configured notify class by reflection and hands
 * it the session id and the unbound value.
 */
package org.zenlavo.fcl.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.StringUtil;

public class UserLogin implements Serializable, HttpSessionBindingListener{
    /**
     * Key for the style solution sub-attribute; setSubAttr and getSubAttr both upper-case it, so
     * the stored key differs from this literal.
     */
    private final static String ATTR_STYLE_SOLUTION = "exp.style.solution";
    protected String confirmUri = "";//登录界面点击提交后跳转的URI
    protected String region ="";//用户登录后的区域信息,格规为province~city~district
    protected String compayID;//物业公司
    protected String companyName ="";//公司名称
    protected String departmentName ="";//部门名称
    protected String areaId;//格式为:CC^APT^PP^PS
    protected String loginTime="";//登录时间
    protected String departmentID;//部门
    protected String userID;//用户帐号
    protected String userName;//用户帐号名称
    protected String ip;//用户IP地址
    protected String srvIp="";//用户登录所到服务器的IP地址
    protected String loginType="";//用户登录方式
    protected String[] roleList;//角色列表

    protected String userToken;  //第三方应用传来的token

    protected String password ="";//密码
    /**
     * The constructor and clear() set this to -1; setSuccessFlag is the only way to set 0, so any
     * value other than 0 means not logged in.
     */
    protected int successFlag = -1;//登录成功的标志，如果该值为0，表明登录成功，否则为错误代码

    /**
     * Filled only through addRejectButton, which lowercases each entry and skips duplicates.
     */
    protected List rejectButtons = new ArrayList();//拒绝的按钮集合
    protected List rejectBlocks = new ArrayList();//拒绝访问的区块集合

    /**
     * Replaced as a whole by setAcceptModules; the empty default means only the empty uid passes
     * checkAcceptModule.
     */
    protected String[] acceptPages = new String[0];//可以访问的页面
    /**
     * Entries are lowercased on insert, but duplicates are kept because appendAcceptFunctions does
     * no containment check.
     */
    protected List acceptFunctions = new ArrayList();  //可以访问的业务功能

    /**
     * Lowercased and deduplicated by addRejectAction.
     */
    protected List rejectActions = new ArrayList();//拒绝访问的分发

    /**
     * Created lazily by setSubAttr and set back to null by clear(), so readers must allow for
     * null; keys are upper-cased names.
     */
    protected Hashtable hsSubAttrs = null; //子扩展参数
    public final static long serialVersionUID = -3109164535076602845L;

    /**
     * clear() leaves the identity fields as empty strings and the role list as an empty array
     * rather than null, which getVaue relies on.
     */
    public UserLogin(){
        //部门，登录帐号，所属公司，角色列表
        this.clear();
    }

    /**
     * Joins user, department and company with "@", e.g. "u1@d2@c3"; a null field appears as
     * "null".
     */
    public String getFullUserInfo(){
        return (new StringBuffer(String.valueOf(this.getUserID()))).append("@").append(this.getDepartmentID()).append("@").append(this.getCompanyID()).toString();
    }

    public void setLoginType(String loginType){
        this.loginType = loginType;
    }
    public String getLoginType(){
        return this.loginType;
    }

    /**
     * Builds a log-friendly summary of identity, roles and permission sets; the password and token
     * fields are not appended.
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("[用户令牌信息]  ");
        buf.append("账户=");
        buf.append(this.userID);
        buf.append(";");

        buf.append("所属部门=");
        buf.append(this.departmentID);
        buf.append(";");

        buf.append("所属公司=");
        buf.append(this.compayID);
        buf.append(";");

        buf.append("角色列表=");
        buf.append(this.arrayToString(this.roleList));
        buf.append(";");

        buf.append("拒绝按钮集合=");
        buf.append(this.vectorToString(this.rejectButtons));
        buf.append(";");

        buf.append("拒绝Action集合=");
        buf.append(this.vectorToString(this.rejectActions));
        buf.append(";");

        buf.append("拒绝块集合=");
        buf.append(this.vectorToString(this.rejectBlocks));
        buf.append(";");

        buf.append("可访问页面集合=");
        buf.append(this.arrayToString(this.acceptPages));
        buf.append(";");


        buf.append("可访问业务功能集合=");
        buf.append(this.vectorToString(this.acceptFunctions));
        buf.append(";");

        if (this.hsSubAttrs != null){
            buf.append("  附加信息=");
            buf.append(this.hsSubAttrs);
        }
        return buf.toString();
    }

    /**
     * Wraps the elements in braces with a ";" after each one, including the last: {"a","b"} gives
     * "{a;b;}", and null or empty gives "{}".
     */
    private StringBuffer arrayToString(String[] ary){
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        if (ary != null){
            for(int i=0,nLength=ary.length;i<nLength;i++){
                buf.append(ary[i]);
                buf.append(";");
            }
        }
        buf.append("}");

        return buf;
    }
    /**
     * Same format as arrayToString, but it calls toString on every element.
     */
    private StringBuffer vectorToString(List ary){
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        if (ary != null){
            for(int i=0,nLength=ary.size();i<nLength;i++){
                buf.append(ary.get(i).toString());
                buf.append(";");
            }
        }
        buf.append("}");
        return buf;
    }

    /**
     * Names are upper-cased, so lookups ignore case. A null value removes the key, because
     * Hashtable rejects null values. A null name is ignored, but the table is still created.
     */
    public void setSubAttr(String attrName,
                           Object value){
        if (this.hsSubAttrs == null){
            this.hsSubAttrs = new Hashtable();
        }
        if (attrName != null && value != null){
            this.hsSubAttrs.put(attrName.toUpperCase(),value);
        }else if (attrName != null){
            this.hsSubAttrs.remove(attrName.toUpperCase());
        }
    }

    /**
     * Returns null when the table has not been created or the name is null.
     */
    public Object getSubAttr(String attrName){
        if (this.hsSubAttrs != null && attrName != null){
            return this.hsSubAttrs.get(attrName.toUpperCase());
        }else{
            return null;
        }
    }

    public String getCompanyID(){
	return this.compayID;
    }
    public void setCompanyID(int companyID){
	this.compayID = String.valueOf(companyID);
    }
    public void setCompanyID(String companyID){
      this.compayID = companyID;
    }

    public String getDepartmentID(){
	return this.departmentID;
    }
    public void setDepartmentID(String departmentID){
	this.departmentID = departmentID ;
    }
    public void setDepartmentID(int departmentID){
	this.departmentID = String.valueOf(departmentID) ;
    }

    public String getUserID(){
	return this.userID;
    }
    public void setUserID(int userID){
	this.userID = String.valueOf(userID);
    }
    public void setUserID(String userID){
	this.userID = userID;
    }
    public String[] getRoleList(){
	return this.roleList;
    }
    public void setRoleList(String[] roleList){
	this.roleList = roleList;
    }

    /**
     * The fixed names are matched ignoring case; valueName must be non-null. Any other name falls
     * through to the sub-attribute table, and a missing entry yields "" rather than null.
     */
    public String getVaue(String valueName){
        if ( valueName.equalsIgnoreCase("COMPANY") || valueName.equalsIgnoreCase("COMPANYID") ){
            return this.getCompanyID();
        }else if ( valueName.equalsIgnoreCase("DEPARTMENT") || valueName.equalsIgnoreCase("DEPARTMENTID") ){
            return this.getDepartmentID();
        }else if ( valueName.equalsIgnoreCase("USERID")){
            return this.getUserID();
        }else if ( valueName.equalsIgnoreCase("AREAID")){
            return this.getAreaId();
        }else if (valueName.equalsIgnoreCase("ROLESLIST")) {
            // Builds a parenthesised comma list: roles {"a","b"} give "(a,b)", and an empty role
            // list gives "()". It relies on roleList being non-null, as the constructor and
            // clear() leave it.
            String ret = "(";
            int nLength=this.roleList.length;
            if (nLength > 0){
                for(int i=0;i<this.roleList.length;i++){
                    ret = new StringBuffer(String.valueOf(ret)).append(this.roleList[i]).toString();
                    // The separator is skipped after the last role so that no trailing comma
                    // appears.
                    if (i < nLength - 1){
                        ret =new StringBuffer(String.valueOf(ret)).append(",").toString();
                    }
                }
            }
            ret = new StringBuffer(String.valueOf(ret)).append(")").toString();
            return ret;
        }else if (valueName.equalsIgnoreCase("password")){
            return this.getPassword();
        }else{
            if (this.hsSubAttrs != null){
                Object ret = this.getSubAttr(valueName);
                if (ret != null){
                    return ret.toString();
                }
            }

            return "";
        }
    }

    public String getUserToken(){
    	return this.userToken;
    }
    
    public void setUserToken(String token){
    	userToken = token;
    }
    
    public void setPassword(String pwd){
	this.password = pwd;
    }
    public String getPassword(){
	return this.password;
    }
    /**
     * Resets identity, credential, token, area and sub-attribute state only. The accept and reject
     * lists, names, region, IP addresses and login time are kept.
     */
    public void clear(){
        this.compayID = "";
	this.departmentID = "";
	this.userID = "";
	this.roleList = new String[0];
        this.userToken = "";
        this.successFlag = -1;
        this.password = "";
        this.areaId = "";
        // The table is emptied before the reference is dropped; the next setSubAttr call creates a
        // new one.
        if (this.hsSubAttrs != null){
            this.hsSubAttrs.clear();
        }
	this.hsSubAttrs = null;
    }

    public void setSuccessFlag(){
        this.successFlag = 0;
    }

    public int getSuccessFlag(){
        return this.successFlag;
    }

    /**
     * An empty uid is always accepted; any other uid is looked up in acceptPages through
     * StringUtil.exists.
     */
    public boolean checkAcceptModule(String uid){
        if ("".equals(uid)){
            return true;
        }
        return StringUtil.exists(uid,this.acceptPages);
    }

    /**
     * A null argument keeps the previous array instead of clearing it.
     */
    public void setAcceptModules(String[] vPages){
        if (vPages != null){
            this.acceptPages = vPages;
        }
    }

    /**
     * Empties the current list first, so this replaces the functions; appendAcceptFunctions adds
     * to them instead.
     */
    public void setAcceptFunctions(String[] vFunctions){
        this.acceptFunctions.clear();
        this.appendAcceptFunctions(vFunctions);
    }

    public void appendAcceptFunctions(String[] vFunctions){
        if (vFunctions != null){
            int len = vFunctions.length;
            for(int i=0;i<len;i++){
                // Every element must be non-null, because it is lowercased.
                this.acceptFunctions.add(vFunctions[i].toLowerCase());
            }
        }
    }

    /**
     * 判断用户是否有某一个业务功能的权限
     */
    public boolean ownerFunction(String functionID){
       // The query is lowercased to match the lowercased stored entries, so the comparison ignores
       // case; functionID must be non-null.
       if(this.acceptFunctions.indexOf(functionID.toLowerCase()) >= 0){
         return true;
       }
       return false;
    }

    /**
     * A null uid is never rejected.
     */
    public boolean checkRejectButton(String uid){
        if (uid != null){
            return this.rejectButtons.contains(uid.toLowerCase());
        }else{
            return false;
        }
    }

    public boolean checkRejectBlock(String id){
        if (id != null){
            return this.rejectBlocks.contains(id.toLowerCase());
        }else{
            return false;
        }
    }

    /**
     * Adds to the existing reject blocks rather than replacing them; null elements are skipped by
     * addRejectBlocks.
     */
    public void setRejectBlocks(String[] blocks){
        if (blocks != null){
            for(int i=0,length=blocks.length;i<length;i++){
                this.addRejectBlocks(blocks[i]);
            }
        }
    }

    public void addRejectBlocks(String block){
        if (block != null){
            String caseBlock = block.toLowerCase();
            // Stores each block only once, so repeated calls with the same id in different case
            // keep a single lowercase entry.
            if (this.rejectBlocks.indexOf(caseBlock) == -1){
                this.rejectBlocks.add(caseBlock);
            }
        }
    }
    /**
     * Adds to the existing reject buttons rather than replacing them.
     */
    public void setRejectButtons(String[] buttons){
        if (buttons != null){
            for(int i=0,length=buttons.length;i<length;i++){
                this.addRejectButton(buttons[i]);
            }
        }
    }

    public void addRejectButton(String buttonID){
        if (buttonID != null){
            String caseButtonID = buttonID.toLowerCase();
            if (this.rejectButtons.indexOf(caseButtonID) == -1){
                this.rejectButtons.add(caseButtonID);
            }
        }
    }

    /**
     * Unlike the other add methods there is no null check, so actionPath must be non-null.
     */
    public void addRejectAction(String actionPath){
        if (this.rejectActions.indexOf(actionPath.toLowerCase()) == -1){
            this.rejectActions.add(actionPath.toLowerCase());
        }
    }
    public boolean checkRejectAction(String actionPath){
        if (actionPath != null){
            return this.rejectActions.contains(actionPath.toLowerCase());
        }else{
            return false;
        }
    }
    public String getRegion() {
        return region;
    }
    public void setRegion(String regionID) {
        this.region = regionID;
    }
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Binding needs no work; only unbinding triggers the notifications.
     */
    public void valueBound(HttpSessionBindingEvent event) {

    }

    /**
     * 用户退出时事件,调用预设的HttpSessionDestroyingNotify类
     * 以实现清除SessionID自动生成的数据
     * @param event HttpSessionBindingEvent
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        // The class names come from the "httpsessiondestroyingnotifies" system parameter, and a
        // new instance of each is created on every unbind.
        String[] notifies = SystemConfig.getSysParameters().getParameters("httpsessiondestroyingnotifies");
        int len = notifies.length;
        HttpSessionDestroyingNotify notify = null;
        for (int i = 0; i < len; i++) {
            try {
                notify = (HttpSessionDestroyingNotify)ReflectSupport.newObject(notifies[i],
                    this.getClass().getClassLoader());
                // A class that cannot be instantiated to a non-null object is skipped.
                if (notify != null) {
                    // Passes the object that was unbound from the session, cast to UserLogin.
                    notify.destroy(event.getSession().getId(), (UserLogin)event.getValue());
                }
            } catch (Throwable e) {
                //记录异常
                EventLog.exceptionLog(e);
                e.printStackTrace();
            }
        }
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns a new array in insertion order; changing it does not change the stored list.
     */
    public String[] getAcceptFunctions() {
        return (String[])acceptFunctions.toArray(new String[acceptFunctions.size()]);
    }

    public String getSrvIp() {
        return srvIp;
    }

    public void setSrvIp(String srvIp) {
        this.srvIp = srvIp;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Reads through the sub-attribute table, so the result is null until setStyleSolution stores a
     * value or after clear().
     */
    public String getStyleSolution() {
        return (String)getSubAttr(ATTR_STYLE_SOLUTION);
    }

    public void setStyleSolution(String styleSolution) {
        setSubAttr(ATTR_STYLE_SOLUTION,styleSolution);
    }


    public String getConfirmUri() {
        return confirmUri;
    }

    public void setConfirmUri(String confirmUri) {
        this.confirmUri = confirmUri;
    }
    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
