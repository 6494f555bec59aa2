/*
 * Keeps a string map of substitution keys to values for subclasses to fill through setKeys from a
 * CommonVO, and builds the shared date keys from the current time on request. add stores a pair,
 * addKey computes one of the four standard keys, and getValue reads a key back. A key that was
 * never added resolves to itself.
 */
package org.zenlavo.fcl.util.xmlcode;

import java.util.HashMap;

import org.zenlavo.fcl.util.TimeFormat;
import org.zenlavo.fcl.vo.CommonVO;

public abstract class AbstractConvertKeys {
	// 将所有的键值对应保存在一个HashMap中。直接调用add添加，调用getValue获取。
	public final static String YEAR = "YEAR";
	public final static String SHORTYEAR = "SHORTYEAR";
	public final static String MONTH = "MONTH";
	public final static String DAY = "DAY";
	/**
	 * Raw map; values are only ever Strings, stored through add.
	 */
	HashMap map = new HashMap();

	public void add(String key, String value) {
		map.put(key, value);
	}

	public String getValue(String key) {
		if(map.get(key)!=null){
			return map.get(key).toString();
		}else{
			// An unmapped key comes back unchanged, e.g. getValue("ABC") returns "ABC", so a
			// missing entry is not an error here.
			return key;
		}
		
	}
	/**
	 * 这是一个自定义的接口，设置常用的一些键值对的实际内容。
	 * 使用以上键值查询getValue一定要保证能取到数据，否则会出现问题。
	 * 
	 */
	public abstract void setKeys(CommonVO vo);
	/***
	 * 这是父类写的addKey方法,以添加YEAR SHORTYEAR 之类的值--这些是所有表都有的标准key
	 */
	public void addKey(String key) {
		// Any key other than the four constants is silently ignored.
		if (YEAR.equals(key)) {
			addKeyYear();
		} else if (SHORTYEAR.equals(key)) {
			addKeyShortYear();
		} else if (MONTH.equals(key)) {
			addKeyMonth();
		} else if (DAY.equals(key)) {
			addKeyDay();
		}
	}
	private  void addKeyDay() {
		int day=	TimeFormat.GetCurrentDay();
		// Pads to two digits: day 7 becomes "07", day 15 stays "15".
		if(day<10){
			add(DAY, new StringBuffer("0").append(String.valueOf(day)).toString());
		}else{
			add(DAY, String.valueOf(day));
		}
	}
	private  void addKeyMonth() {
		int month=TimeFormat.GetCurrentMonth();
		if(month<10){
			add(MONTH, new StringBuffer("0").append(String.valueOf(month)).toString());
		}else{
			add(MONTH, String.valueOf(month));
		}	
	}
	private  void addKeyShortYear() {
		add(SHORTYEAR, String.valueOf(TimeFormat.GetCurrentShortYear()));
	}
	private  void addKeyYear() {
		add(YEAR, String.valueOf(TimeFormat.GetCurrentYear()));
	}
}
