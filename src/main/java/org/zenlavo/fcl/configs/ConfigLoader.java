package org.zenlavo.fcl.configs;

/**
 * 配置装载接口
 */
public interface ConfigLoader {
	/**
	 * @param key String
	 * @return Object
	 */
	public abstract Object load(String key);
	/**
	 * @param document Object
	 */
	public abstract void setConfigDocument(Object document);
}
