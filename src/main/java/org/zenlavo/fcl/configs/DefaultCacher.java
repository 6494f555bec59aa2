/*
 * A hash-map cache whose keys are normalized through ConfigUtil.handeKey. cache ignores a null key
 * or a null value. Entries that implement Prototype are handed out as fresh copies on each read.
 */
package org.zenlavo.fcl.configs;

import java.util.HashMap;
import java.util.Map;

import org.zenlavo.fcl.interfaces.Prototype;

/**
 * 默认的配置缓存类
 */
public class DefaultCacher implements ConfigCacher {
	private final Map objectCaches = new HashMap();
	/**
	 * @see org.zenlavo.fcl.configs.ConfigCacher#cache(java.lang.String, java.lang.Object)
	 */
	public void cache(String key, Object cache) {
		if(key!=null&&cache!=null)
			objectCaches.put(ConfigUtil.handeKey(key), cache);
	}

	/**
	 * @see org.zenlavo.fcl.configs.ConfigCacher#getCache(java.lang.String)
	 */
	public Object getCache(String key) {
		Object ret=objectCaches.get(ConfigUtil.handeKey(key));
		if(ret instanceof Prototype ){
			// Each read of a Prototype entry returns a new create() result, so callers cannot
			// change the stored instance through it.
			ret=((Prototype)ret).create();
		}
		return ret;
	}

	public void clear(){
		objectCaches.clear();
	}
	/**
	 * @see org.zenlavo.fcl.configs.ConfigCacher#list()
	 */
	public Map list() {
		// Returns the live map and not copies, so forceClearCache closes the stored originals.
		return objectCaches;
	}

}
