package org.zenlavo.fcl.configs;

/**
 * 配置发现器接口
 */
public interface ConfigFinder {
	/**
	 * 设置配置缓存器
	 * @param cacher ConfigCacher
	 */
	public abstract void setConfigCacher(ConfigCacher cacher) ;
	public String[] keys();
	/**
	 * 获取配置缓存器
	 * @return ConfigCacher
	 */
	public abstract ConfigCacher getConfigCacher() ;
	/**
	 * 设置配置装载接口
	 * @param loader ConfigLoader
	 */
	public abstract void setConfigLoader(ConfigLoader loader) ;
	/**
	 * 设置额外的配置属性
	 * @param attrs Object
	 */
	public abstract void setAttributes( Object attrs ) ;
	/**
	 * 初始化配置发现器
	 */
	public abstract void init() ;
	/**
	 * 查询配置
	 * @param key String
	 * @return Object
	 */
	public abstract Object find(String key) ;
	
	public String getFinderName();
	public void setFinderName(String finderName);
	
	public String[] getConfigFiles();
	
	public void reset();
}
