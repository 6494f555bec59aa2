/*
 * A base finder in which the subclass supplies a config file name and the list of keys to cache.
 * reset loads the XML document, hands it to the loader and clears the cache. init clears the cache
 * and, when a cacher is set, loads every listed key into it. find tries the localized key before
 * the plain key, and checks the cache before the loader. Set the cacher before the loader, because
 * setConfigLoader calls reset at once and needs the cacher to clear it.
 */
package org.zenlavo.fcl.configs;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.zenlavo.fcl.resource.MCResource;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.util.LocalUtil;

public abstract class ConfigFinderSupport implements ConfigFinder {
	/**
	 * 配置缓存操作接口对象
	 */
	protected ConfigCacher cacher;
	/**
	 * 配置装载操作接口对象
	 */
	protected ConfigLoader loader;
	/**
	 * 发现器名字
	 */
	private String finderName=getClass().getName();
	protected Object configDocument;
	protected abstract String getConfigFileName();
	/**
	 * 列出需要缓存的资源键名
	 * @return String[]
	 */
	protected abstract String[] listKeyNames();
	
	public String[] keys(){
		return listKeyNames();
	}
	/**
	 * @return Object
	 */
	protected Object getConfigDocument(){
		String configFile=getConfigFileName();
		if(configFile!=null)
			return ConfigUtil.getXMLConfig(configFile);
		return null;
	}
	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinder#setConfigCacher(org.zenlavo.fcl.configs.ConfigCacher)
	 */
	public void setConfigCacher(ConfigCacher configCacher) {
		this.cacher=configCacher;
	}

	/**
	 * 取配置缓存器类
	 * @return ConfigCacher
	 */
	public ConfigCacher getConfigCacher(){
		return this.cacher;
	}

	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinder#setConfigLoader(org.zenlavo.fcl.configs.ConfigLoader)
	 */
	public void setConfigLoader(ConfigLoader loader) {
		this.loader=loader;
		// Calling reset here passes the current document to the new loader right away.
		reset();
	}

	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinder#setAttributes(java.lang.Object)
	 */
	public void setAttributes(Object attrs) {
	}

	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinder#init()
	 */
	public void init() {
		// Clearing first means a repeated init, as from fireNotify, drops old entries and closes
		// any that are MCResource.
		forceClearCache();
		System.out.println("正在装载 "+this.finderName+" 发现器......");
		System.out.println("配置信息:");
		System.out.println("\t发现器类: "+this.getClass().getName());
		if(loader!=null){
			System.out.println("\t装载器类: "+this.loader.getClass().getName());
		}else{
			System.out.println("\t装载器类: 无");
		}
		
		if(cacher!=null){
			System.out.println("\t缓存器类: "+cacher.getClass().getName());
		}else{
			System.out.println("\t缓存器类: 无");
		}
		// With no cacher nothing is preloaded, and every find goes to the loader.
		if(cacher!=null){
			initCaches();
		}
	}

	/**
	 * 初始化缓存资源
	 */
	protected void initCaches() {
		String[] keyNames = listKeyNames();
		if(keyNames!=null){
			int len=keyNames.length;
			for(int i=0 ;i<len ;i++){
				String key=keyNames[i];
				cacheItem(key);
			}
		}else{
			// A null key list is reported but not thrown, so init still completes.
			System.err.println("\t读取键值列表出错！");
		}
	}

	protected void cacheItem(String key) {
		if(loader!=null&& cacher!=null){
			Object obj=loader.load(key);
			if(obj!=null){
				// A key that is already cached is reported and then overwritten by the newer
				// value.
				if(cacher.getCache(key)!=null){
					System.out.println("\t资源｛"+key+"｝被重复定义！");
				}
				cacher.cache(key,obj);
				System.out.println("\t已成功装载资源｛"+key+"｝");
			}else{
				System.err.println("\t装载资源｛ "+key+"｝失败！");
			}
		}
	}

	/**
	 * @see org.zenlavo.fcl.configs.ConfigFinder#find(java.lang.String)
	 */
	public Object find(String key) {
		// If the localized key finds nothing, the plain key is tried. The log line is written only
		// when a localized hit used a key that differs from the plain key, ignoring case.
		String localKey=LocalUtil.getLocalResourceId(key);
		Object obj=getResourceByKey(localKey);
		if(obj==null){
			obj=getResourceByKey(key);
		}else if(!localKey.equalsIgnoreCase(key)){
			EventLog.debugLog("[本地化处理日志]----使用本地化资源："+localKey);
		}
		
		return obj;
	}
	protected Object getResourceByKey(String key){
		Object target=null;
		if(cacher!=null){
			target=cacher.getCache(key);
		}
		if(target==null){
			// A cache miss is served straight from the loader, and that result is not put into the
			// cache.
			target=loader.load(key);
		}
		return target;
	}
	
	public final String getFinderName(){
		return this.finderName;
	}
	public void setFinderName(String finderName){
		this.finderName=finderName;
	}

	public void reset() {
		configDocument=null;
		configDocument=getConfigDocument();
		// ConfigLoaderSupport ignores a null document, so a finder with no config file leaves the
		// loader's previous document in place.
		if(loader!=null)
			loader.setConfigDocument(configDocument);
		//清空缓存
		forceClearCache();
	}

	protected void forceClearCache() {
		if(cacher!=null){
			Map cacheObjs=cacher.list();
			Collection col=cacheObjs.values();
			Iterator item=col.iterator();
			while(item.hasNext()){
				Object obj=item.next();
				if(obj instanceof MCResource){
					// Close errors are swallowed so that one failing resource neither stops the
					// others from closing nor skips cacher.clear.
					try{
						((MCResource)obj).close();
					}catch(Throwable e){
						
					}
				}
			}
			cacher.clear();
		}
	}
}
