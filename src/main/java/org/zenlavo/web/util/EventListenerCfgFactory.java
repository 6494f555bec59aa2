package org.zenlavo.web.util;

import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.config.EventListenerConfigFinder;
import org.zenlavo.web.util.config.EventListenerConfigLoader;

class EventListenerCfgFactory {
    static Class cachedFinderClass;
    protected EventListenerCfgFactory(){    }

    public static EventListenerCfg getEventListenerCfg(String url,boolean path)
            throws NotFoundEventListenerException {
        Class finderClass = cachedFinderClass;
        if (finderClass == null) {
            try {
                finderClass = Class.forName(
                    "org.zenlavo.web.util.config.EventListenerConfigFinder");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedFinderClass = finderClass;
        }

        ConfigFinder finder = ConfigFinderFactory.getConfigFinder(finderClass);
        if (finder == null) {
            finder = new EventListenerConfigFinder();
            finder.setConfigLoader(new EventListenerConfigLoader());
        }
        String pagePackagePath = url;
        if(!path) pagePackagePath = RequestUtil.getPagePackagePath(url);
        EventListenerCfg cfg = (EventListenerCfg) finder.find(
                pagePackagePath);
        if(cfg==null&&path){
            try{
                cfg = new EventListenerCfg();
                cfg.setListenerClass(Class.forName(url));
            }catch (Exception e)   {
                cfg = null;
            }
        }
        return cfg;
    }

}
