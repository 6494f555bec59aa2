/*
 * Holds form data as a case-insensitive multimap: handleKey lowercases each key, hsOwner maps it
 * to an ArrayList of values, setObject appends and getObject/getString return the last value.
 * Messages are kept in a separate list and exposed under the reserved key "msg", which keys()
 * always puts first. The same store is written to and read from XML (one child element per value),
 * JSON, and &-joined post or query strings. The bean also carries navigation state: the current
 * URL and action, a forward subject, per-action check scripts, and a parent link set on each child
 * row of its sub data.
 */
package org.zenlavo.web.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.fcl.util.TypeConvertor;
import org.zenlavo.fcl.util.ValueList;
import org.zenlavo.fcl.vo.DataVO;
import org.zenlavo.fcl.vo.VOList;
import org.zenlavo.fcl.xml.CMBRXMLDocument;
import org.zenlavo.fcl.xml.CMBRXMLNode;
import org.zenlavo.fcl.xml.XMLDocumentBuilder;
import org.zenlavo.fcl.xml.XMLException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单数据类       <br>
 */
public class FormBean extends TypeConvertor implements
		Serializable, DataVO {
	protected Object parent;    // 父数据
	protected String currentURL;    // 当前URL
	protected String currentActionName;	
	/**
	 * Child rows; setSubData makes each one point back to this bean as its parent.
	 */
	protected VOList lst = null;	// 子数据

	/**
	 * Maps lowercased keys to ArrayLists holding every value set for that key, in the order set.
	 */
	protected ValueList hsOwner = new ValueList();
 	private String forwardSubject = "";
 	private Map frontCheckScripts;
 	/**
 	 * Messages added by setMessage; when non-empty they take precedence over any value stored
 	 * under the msg key.
 	 */
 	protected List messages = new ArrayList();
 	
	public static final String MESSAGE="msg";
	
    /**
     * 设置该FormBean的当前URL。
     * @param thisURL String
     */
	public void setCurrentURL(String thisURL){
	 currentURL=thisURL;
	}
    /**
     * 获取当前URL
     * @return String
     */
    public String getCurrentURL(){
     return this.currentURL;
	}
    
    /**
     * 返回所有键，首个为消息键
     * @return String[]
     */
    public String[] keys(){
    	// MESSAGE is prepended even when there are no messages, and a value stored under "msg"
    	// makes that key appear a second time.
    	String[] kys =  hsOwner.getKeys();
    	List keys = new ArrayList();
    	keys.add(MESSAGE);
    	int len = kys.length;
    	for(int i=0;i<len;i++){
    		keys.add(kys[i]);
    	}
		return (String[])keys.toArray(new String[keys.size()]);
	}
    
    public String getData(String key) {
      return getString(key);
    }
    public void setData(String key,Object value) {
      setObject(key, value);
    }
    
	/**
	 * Lowercasing makes keys case-insensitive: setObject("Name",x) and getString("NAME") share the
	 * entry "name"; null passes through unchanged.
	 */
	protected String handleKey(String source) {
      if(source != null) {
      	return source.toLowerCase();
      } 
      return source;
  }
    
	/**
     * 判断是否包含key值为key的元素
     * 
     * @param key
     *              String
     * @return boolean
     */
    public boolean containKey(String key) {
    	return hsOwner.containsKey(this.handleKey(key));
    }
    
    /**
     * 增加一条待显的消息
     *
     * @param msg Object
     */
    public void setMessage(Object msg){
    	if(messages==null) messages = new ArrayList();
    	messages.add(msg);
    }
    /**
     * 清除所有的消息
     */
    public void clearMessage(){
    	if(messages!=null) messages.clear();
    	// Also drops the value stored directly under msg, which getMessage would otherwise fall
    	// back to.
    	this.remove(MESSAGE);
    }
    /**
     * 获取当前的所有消息
     * @return String[]
     */
    public String[] getMessage(){
    	// Messages from setMessage win; only when that list is empty does the last value stored
    	// under msg become a one-element array, and an empty or missing one gives an empty array.
    	if(messages!=null){
    		int nSize=messages.size();
    		if(nSize>0){
	    		String[] msgList = new String[nSize];
	    		for(int i=0;i<nSize;i++){
    				msgList[i]=(String)messages.get(i);
    			}
	    		return msgList;
    		}else{
    			String msg=getStringSuper(MESSAGE);
    			if(msg!=null&&!msg.equals("")){
    				String[] msgList = new String[1];
    				msgList[0]=msg;
		    		return msgList;
    			}
    		}
        }
        return new String[0];
    }
    
    /**
     * 移除key值为key的元素
     *
     * @param key
     *              String
     * @return Object
     */
    public Object remove(String key) {
    	if(key != null){
    		return hsOwner.remove(this.handleKey(key));
    	}else{
    		return null;
    	}
    }
    
    /**
     * 清空
     */
    public void clear(){
        hsOwner.clear();
    }

    /**
     * 判断是否包含key值为key的元素
     * 
     * @param key
     *              Object
     * @return boolean
     */
    public boolean containsKey(Object key) {
    	if (key != null) {
        	return hsOwner.containsKey(this.handleKey(key.toString()));
        }
        return false;
    }
    
    /**
     * 根据key取出最后设置的元素
     * 
     * @param key
     *              String
     * @return Object
     */
    public Object getObject(String key){
        // get returns null for a missing or empty list, so size()-1 is a valid index whenever this
        // line is reached.
        ArrayList lst = get(this.handleKey(key));
        if(lst!=null)
        	return lst.get(lst.size()-1);
        return null;
    }
    
	 /**
     * 增加元素
     * 
     * @param key
     *              String
     * @param value
     *              Object
     */
    public void setObject(String key, Object value) {
    	
    	if(key != null) {
    		// The existing list is extended and stored again, so calls accumulate:
    		// setObject("a","1") then setObject("a","2") leaves [1,2] and getString("a") returns
    		// "2".
    		ArrayList values = this.get(this.handleKey(key));
    		if(values == null) {
    			values = new ArrayList();
    		}
    		
    		values.add(value);
    		hsOwner.add(this.handleKey(key), values);
    	}
    }
    
   
    /**
     * Lowercases the key itself so callers such as getStringArray may pass raw keys, and reports
     * an empty list as null.
     */
    private ArrayList get(String key){
	   if (key != null) {
	        ArrayList values = (ArrayList)hsOwner.get(this.handleKey(key));
	        if((values != null) && (values.size() > 0)) {
	        	return values;
	        } else {
	        	return null;
	        }
	   }
	   return null;
    }
   
    /**
     * 以数组形式返回key值为key的元素
     * 
     * @param key String
     * @return String[]
     */
    public String[] getStringArray(String key) {
    	// The msg key is answered from getMessage, not from the store.
    	if(this.MESSAGE.equalsIgnoreCase(key)){
    		return getMessage();
    	}
    	ArrayList values = this.get(key);
        if (values != null) {
            int size = values.size();
            String[] ret = new String[size];
            for (int i = 0; i < size; i++) {
                Object value = values.get(i);
                // A nested VOList is shown as placeholder text, and null values become "" so the
                // array holds no nulls.
                if(value instanceof VOList){
                    value = "VOList Object! NoPrint!";
                }
                if(value!=null){
                  ret[i] = value.toString();
                }else{
                  ret[i] = "";
                }
            }
            return ret;
        } else {
            return new String[0];
        }
    }
    
    /**
     * 增加一个字符串型元素
     * @param key String
     * @param value String
     */
    public void setString(String key,String value){
    	// Null values are skipped, so no entry is created and earlier values stay visible.
    	if(value!=null){
    		setObject(key,value);
    	}
    }
    
  /**
   * Returns the text of the last stored value, or "" for a null key, a missing key or a null last
   * value; it never returns null, which the default-value getters rely on.
   */
  private String getStringSuper(String key){
    if (key != null) {
      ArrayList ret = get(key);
      if (ret != null) {
        Object obj = ret.get(ret.size()-1);
        if(obj!=null) return obj.toString();
      }
    }
    return "";
  }
    
    public String getString(String key){
    	if(this.MESSAGE.equalsIgnoreCase(key)){
    		String[] msgList = getMessage();
    		// For msg the newest message is returned, not the first.
    		if(msgList!=null&&msgList.length>0) return msgList[msgList.length-1];
    		return "";
    	}
    	return getStringSuper(key);
    }
    
    public String getString(String key,String defaultValue){
    	String value = getString(key);
    	// An absent key and a stored "" are treated alike, both yielding defaultValue.
    	if(value.equals("")) value=defaultValue;
    	return value;
    }

    /**
     * 如果属性值的数量大于1，则将采用“,”分隔各个属性值
     * @return String
     */
    public String toString() {
        return getNonSecurityInfo()+"{导航主题："+forwardSubject+"}";
    }
    
    
	public String toXML()throws XMLException{
		CMBRXMLDocument document = 
			XMLDocumentBuilder.buildDocument("FormBean");
		CMBRXMLNode root = document.getRoot();
		this.fillNode(root,true);
		return document.toXML();
	}
	
	public void fillNode(CMBRXMLNode target){
		fillNode(target,false);
	}
	public void fillNode(CMBRXMLNode target,boolean override){
		// override clears the target first, as toXML does; the one-argument form adds another
		// datarow beside existing children.
		if(override) target.removeChildren();
		CMBRXMLNode dataRow = target.createChildNode("datarow");
		String[] keys = this.keys();
		int len = keys.length;
		for(int i=0;i<len;i++){
			String[] values = this.getStringArray(keys[i]);
			int size = values.length;
			for(int j=0;j<size;j++){
				// Each value gets its own element named after the key, so a key holding [1,2]
				// yields two sibling elements.
				CMBRXMLNode keyNode = dataRow.createChildNode(keys[i]);
				keyNode.setCDATAText(values[j]);
			}
		}
	}
	/**
	 * 通过XML字符串装载该FormBean实例
	 * @param xml String
	 */
	public void readFromXML(String xml)throws XMLException{
		CMBRXMLDocument document = XMLDocumentBuilder.buildDocument();
		document.loadFromXML(xml);
		readFromXML(document);
	}
	public void readFromXML(CMBRXMLDocument document){
		CMBRXMLNode root = document.getRoot();
		readFromNode(root);
	}
	public void readFromNode(CMBRXMLNode root){
		// Only the first child of root is read as the data row; values go through setString, so
		// they append to existing ones and null node values are skipped.
		CMBRXMLNode dataRow = root.getChildNode(0);
		if(dataRow!=null){
			int count = dataRow.getChildNodesCount();
			for(int i=0;i<count;i++){
				CMBRXMLNode keyNode = dataRow.getChildNode(i);
				setString(keyNode.getNodeName(),keyNode.getNodeValue());
			}
		}
	}
    protected Hashtable getNonSecurityInfo(){
        String[] items = this.keys();
        Hashtable temp = new Hashtable();
        int len = items.length;
        for(int i=0;i<len;i++){
            String key = items[i];
            // Keys are already lowercase, so s_ and exp. are matched case-insensitively;
            // multi-valued keys are joined with commas.
            if(!key.startsWith(this.handleKey("s_"))&&
    			!key.startsWith("exp.")){
            	temp.put(key,StringUtil.arrayToString(getStringArray(key),","));
            }
        }
        return temp;
    }
    
    /**
     * 仅仅为了符合getStringArray等值
     * @param key String
     * @return String[]
     */
    public String[] getParameterValues(String key){
    	return this.getStringArray(key);
    }
    
	/**
	 * 设置下一个处理事件
	 * @param aSubject String
	 */
    public void setForwardSubject(String aSubject){
     this.forwardSubject = aSubject;
    }
    
	/**
	 * 取出下一个要处理的事件
	 * @return String
	 */
    public String getForwardSubject(){
     return this.forwardSubject;
    }
    
    void setCheckScript(String actionName,String checkScripts){
    	// Scripts are keyed by lowercased action name; getCheckScript returns "" when none is set.
    	if(frontCheckScripts==null) frontCheckScripts = new HashMap();
    	frontCheckScripts.put(this.handleKey(actionName),checkScripts);
    }
    
    /**
     * 取出指定方法（事件）的检察脚本
     * @param actionName String
     * @return String
     */
    public String getCheckScript(String actionName){
    	if(frontCheckScripts!=null){
    		String temp = (String)frontCheckScripts.get(this.handleKey(actionName));
        	if(temp != null){
        		return temp;
        	}else{
        		return "";
        	}
    	}else{
    		return "";
    	}
    }
    
    public int getInteger(String key,int defaultValue){
    	// getString returns "" for a missing key, which selects the default; otherwise parsing is
    	// left to the one-argument getInteger.
    	if("".equals(this.getString(key))){
    		return defaultValue;
    	}else{
    		return this.getInteger(key);
    	}
    }
    
    
    public long getLong(String key,long defaultValue){
    	if("".equals(this.getString(key))){
    		return defaultValue;
    	}else{
    		return this.getLong(key);
    	}
    }
    
    public float getFloat(String key,float defaultValue){
    	if("".equals(this.getString(key))){
    		return defaultValue;
    	}else{
    		return this.getFloat(key);
    	}
    }
    
    public double getDouble(String key,double defaultValue){
    	if("".equals(this.getString(key))){
    		return defaultValue;
    	}else{
    		return this.getDouble(key);
    	}
    }
    
    
	
	/**
	 * With params null every key, msg included, is considered; rejected keys, keys beginning with
	 * cmbr. and empty values are skipped, and only each key's last value is sent, URL-encoded. For
	 * a="1" and b="" the result is "a=1".
	 */
	public String getQueryStringFromFormBean(String[] params, String[] rejectParams) {
		String[] realParams = params;
		if( realParams == null ) {
			realParams = this.keys();
		}
		int length = realParams.length;
		String queryString = "";
		
		for(int inx=0;inx<length;inx++) {
			String param = realParams[inx];
			if( rejectParams!= null && StringUtil.exists(param, rejectParams, true) ) continue;
			if( param.startsWith("cmbr.") ) continue;
			String value = this.getString(param);
			if(!"".equals(value)) {
				if( !"".equals(queryString) && !queryString.endsWith("&") ) queryString += "&";
				queryString += ( param + "=" + StringUtil.URLEncoding(value) );
			}
		}
		
	 return queryString;
	}
 
 public void parserFormState(String strState) {
	   // The first occurrence of a key in the string wipes its earlier values and later ones
	   // append, so "a=1&a=2" leaves [1,2]. Tokens without = are ignored, "a=" only clears a, and
	   // in "a=b=c" the value is "b".
	   StringTokenizer tokens = new StringTokenizer(strState, "&");
	   List keyed = new ArrayList();
	   
	   while(tokens.hasMoreElements()) {
	    String token = tokens.nextToken();
	    String[] keyvalue = token.split("=", -1);
	    if(keyvalue.length>1) { 
	     String key = keyvalue[0];
	     String value = keyvalue[1];
	     if( !keyed.contains(key) ) {//第一次获取该参数则删除 以往值
	      this.remove(key);
	      keyed.add(key);
	     }
	     if(!"".equals(value)) this.setObject(key, StringUtil.unescape(value));
	    }
	   }
	}
 
	public Object getParent() {
		return parent;
	}

	public VOList getSubData() {
		return lst;
	}

	public void setParent(Object object) {
		parent = object;
	}

	/**
	 * A null list just clears the sub data; otherwise each row gets this bean as parent.
	 */
	public void setSubData(VOList list) {
		lst = list;
		if(list != null) {
			int count = lst.count();
			DataVO vo;
			for(int i=0; i<count; i++) {
				vo = lst.get(i);
				vo.setParent(this);
			}
		}
	}

	public String getCurrentActionName() {
		return currentActionName;
	}

	public void setCurrentActionName(String string) {
		currentActionName = string;
	}

	public JSONObject toJSONObject()throws JSONException {
		JSONObject jsonObject = new JSONObject();
		String[] keys = this.keys();
		int len = keys.length;
		for(int i=0;i<len;i++){
			String[] values = this.getStringArray(keys[i]);
			if(values.length>1){
				JSONArray ary =new JSONArray();
				int size = values.length;
				for(int j=0;j<size;j++){
					ary.put(values[j]);
				}
				// Dots in keys become underscores; multi-valued keys become arrays, while single
				// values are plain strings, msg giving the newest message.
				jsonObject.put(StringUtil.replaceAll(keys[i],".","_"),ary);
			} else {
				jsonObject.put(StringUtil.replaceAll(keys[i],".","_"),this.getString(keys[i]));
			}
		}
		return jsonObject;
	}
	
	public String toJSONString()throws JSONException {
		return this.toJSONObject().toString();
	}
	/**
     * 将字符串数据解释至FormBean
     * @param postData String 
     */
    public void parse(String postData){
    	if(postData!=null){
		    // Unlike parserFormState, values append to existing ones and the key ends at the last
		    // =, so "a=b=c" stores "c" under "a=b"; pairs with no key or no = are skipped.
		    String[] pv = postData.split("&");
		    int len = pv.length;
		    for(int i=0;i<len;i++){
		   	 String temp = pv[i];
		   	 int equalSignIndex = temp.lastIndexOf("=");
		   	 if(equalSignIndex>0){
		   	  String key = temp.substring(0,equalSignIndex);
		   	  String value = temp.substring(equalSignIndex+1);
		   	  setString(key, StringUtil.unescape(value));
		   	 }
		    }
    	}
    }
    
	/**
	 * 返回Post数据内容
	 * @return StringBuffer
	 */
	public StringBuffer toPostData(){
		// Every key is written even when empty, so a msg entry is always present; values are
		// escaped with StringUtil.escape and read back by parse through StringUtil.unescape.
		StringBuffer buf = new StringBuffer();
		String[] keys = this.keys();
		int len = keys.length;
		for(int i=0;i<len;i++){
		   String[] values = this.getStringArray(keys[i]);
		   if(values.length>1){
		   	  int size = values.length;
		   	  for(int j=0;j<size;j++){
			   	  if(buf.length()>0) {
				   	  buf.append("&");
				   	  }
		   	  	 buf.append(keys[i]);
		   	  	 buf.append("=");
		   	  	 buf.append(StringUtil.escape(values[j]));
		   	  }
		   } else {
		   	  if(buf.length()>0) {
			   	  buf.append("&");
			   	  }
		   	  buf.append(keys[i]);
		   	  buf.append("=");
		   	  buf.append(StringUtil.escape(this.getString(keys[i])));
		   }
		}
		return buf;
	}
	
    /**
     * 按索引取值
     * @param index
     *              int
     * @return String
     */
	public String getData(int index) {
	  // Reads from hsOwner by position; the msg entry that keys() prepends is not counted here.
	  return hsOwner.getString(index);
	}
}
