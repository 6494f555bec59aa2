/*
 * Splits a SELECT statement into its clauses. SQLParse tokenizes the statement once in the
 * constructor. Each getter then finds the first token that equals the clause keyword, ignoring
 * case, and joins it with the tokens that follow, separated by spaces. The join stops at the next
 * where, order, group or having token.
 */
package org.zenlavo.fcl.util;

public class PartSelectSQL {
	private String[] tokens = null;
	
	private String KEY_WHERE="where";
	
	private String KEY_ORDER="order";
	
	private String KEY_GROUP="group";
	
	private String KEY_HAVING="having";
	
	private String KEY_SELECT="select";
	
	/**
	 * "select" is not a stop key, so getSelect runs on through the FROM part up to the first of
	 * these keys.
	 */
	private String[] KEYS={KEY_WHERE,KEY_ORDER,KEY_GROUP,KEY_HAVING};
	
	public PartSelectSQL(String sql) throws Exception {
		SQLParse parse=new SQLParse(sql);
		this.tokens=parse.getToken();
	}
	
	public String getWhere() {
		return getPart(KEY_WHERE);
	}
	
	/**
	 * For tokens "select a from t where x = 1 order by a", getPart("where") gives "where x = 1"
	 * and getPart("order") gives "order by a". A keyword that never appears gives "".
	 */
	private String getPart(String key) {
		int nLen=tokens.length;
		StringBuffer buf=new StringBuffer();
		for(int i=0;i<nLen;i++) {
			String token=tokens[i];
			if(token.toLowerCase().equals(key)) {
				buf.append(token);
				for(int j=i+1;j<nLen;j++) {
					token=tokens[j];
					if(StringUtil.exists(token,KEYS,true)) {
						break;
					}else {
						buf.append(" ");
						buf.append(token);
					}
				}
				break;
			}
		}
		return buf.toString();
	}
	
	public String getOrderBy() {
		return getPart(KEY_ORDER);
	}
	
	public String getGroupBy() {
		return getPart(KEY_GROUP);
	}
	
	public String getHaving() {
		return getPart(KEY_HAVING);
	}
	
	public String getSelect() {
		return getPart(KEY_SELECT);
	}
	
}
