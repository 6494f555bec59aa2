/*
 * Generates sequential codes from a code definition looked up by id. getPerfixAndLength expands
 * the definition's prefix and returns it with the postfix length. getMaxCode then uses the
 * expanded prefix as the counter key in one serializable transaction, reads and advances the
 * stored count, and zero-pads the new number. All three getMaxCode methods are synchronized
 * static, so they share the class lock.
 */
package org.zenlavo.fcl.util.xmlcode;

import org.zenlavo.dao.DBConnection;
import org.zenlavo.dao.DBConnectionFactory;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.vo.CommonVO;

public abstract class XmlAutoCode {

	/**
	 * Returns the padded number with the expanded prefix in front, while getMaxCodeWithNoPerfix
	 * returns the padded number alone.
	 */
	public synchronized static String getMaxCode(String DataSourceName, String id, AbstractConvertKeys keys)throws Exception{
		return  getMaxCode(DataSourceName,  id, keys,true);
	}
	public synchronized static String getMaxCodeWithNoPerfix(String DataSourceName, String id, AbstractConvertKeys keys)throws Exception{
		return  getMaxCode(DataSourceName,  id, keys,false);
	}
	/**
	 * 抽取自动编号的perfix和length信息
	 * @param id
	 * @param keys
	 * @return
	 */
	public static String[] getPerfixAndLength(String id, AbstractConvertKeys keys) {
		String[] params = new String[2];
		try {
			CodeNode node = XmlAutoCodeParse.getCodes().getNodeByID(id);
			String perfix = node.getPrefix();
			String postfixlength = String.valueOf(node.getPostfixlength());
			String newperfix = "";
			String convertStr = "";
			// 标志，是否处于#之间代表的字符串内
			boolean tag = false;
			int perfixlength = perfix.length();
			for (int i = 0; i < perfixlength; i++) {
				// Each # toggles tag, and the closing # passes the collected key to keys.getValue
				// and appends the result, so if keys maps dept to D1, AB#dept# becomes ABD1; text
				// after an unclosed # is dropped.
				if (perfix.charAt(i) == '#') {
					tag = !tag;
					if (!tag) {
						convertStr = keys.getValue(convertStr);
						newperfix = new StringBuffer(String.valueOf(newperfix)).append(convertStr).toString();
						convertStr="";
					}
				} else if (tag) {
					convertStr = new StringBuffer(String.valueOf(convertStr)).append(perfix.charAt(i)).toString();
				} else {
					newperfix = new StringBuffer(String.valueOf(newperfix)).append(perfix.charAt(i)).toString();
				}
			}
			params[0] = newperfix;
			params[1] = postfixlength;
			return params;
		} catch (Exception e) {
			System.out.println(new StringBuffer("cmbr-framework：自动编号XML解析失败！").append(e.toString()).toString());
		}
		return params;
	}
	/**
	 *  
	 * 自动编号数据库取号
	 * @param DataSourceName 数据源名称
	 * @param codeid 自动编号功能标识
	 * @param keys 前缀中#键#的取值
	 * @param bool_perifx 是否带前缀
	 * @return
	 */
	private synchronized static String getMaxCode(String DataSourceName, String codeid, AbstractConvertKeys keys,boolean bool_perifx) {
		// 通过功能动态构建代号
		String[] per = getPerfixAndLength(codeid, keys);
		String autocode = "";
		DBConnection dbcon = null;
		try {
			dbcon = DBConnectionFactory.createDBConnection(DataSourceName);

			dbcon.setConIsolation(DBConnection.TRANSACTION_SERIALIZABLE);
			dbcon.beginTran();
			BizDataAdapter biz = new BizDataAdapter(dbcon);
			CommonVO cvo = new CommonVO();
			cvo.setData("PERFIX", per[0]);
			String code = biz.getString("autocode.perfix", cvo);
			// With no row for this prefix yet, the insert gets only PERFIX and the number returned
			// is 1; otherwise CODE is written as the stored value plus one.
			if (code == null) {
				code = "0";
				biz.update("autocode.insert", cvo);
			} else {
				cvo.setData("CODE", String.valueOf(Integer.parseInt(code) + 1));
				biz.update("autocode.update", cvo);
			}
			int newcode = Integer.parseInt(code) + 1;
			int length = String.valueOf(newcode).length();
			// With postfix length 5 and stored value 41, newcode 42 gets three zeros and becomes
			// 00042; a longer number gets no zeros and is not cut.
			int zero_length = Integer.parseInt(per[1]) - length;
			String zeros = "";
			for (int i = 0; i < zero_length; i++)
				zeros = new StringBuffer(String.valueOf(zeros)).append("0").toString();
			
			if(bool_perifx){
				autocode = new StringBuffer(String.valueOf(per[0])).append(zeros).append(newcode).toString();
			}else{
				autocode = new StringBuffer(String.valueOf(zeros)).append(newcode).toString();
			}
			dbcon.commitTran();
		} catch (Exception e) {
			if (dbcon != null)
				dbcon.rollbackTran();
			System.out.println(new StringBuffer("cmbr-framework：自动编号数据库更新失败！").append(e.toString()).toString());
		} finally {
			if (dbcon != null)
				dbcon.close();
		} // end finally
		return autocode;
	} // end method
}
