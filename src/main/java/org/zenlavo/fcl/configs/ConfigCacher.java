package org.zenlavo.fcl.configs;

import java.util.Map;

/**
 * 配置数据缓存器
 */
public interface ConfigCacher {
	/**
	 * 缓存一个资源
	 * @param key String
	 * @param cache Object
	 */
	public abstract void cache(String key,Object cache) ;
	/**
	 * 获取缓存的数据
	 * @param key String
	 * @return Object
	 */
	public abstract Object getCache(String key) ;
	/**
	 * 清空缓存数据
	 */
	public abstract void clear();
	
	/**
	 * 取得全部缓存
	 * @return
	 */
	public abstract Map list();
}
