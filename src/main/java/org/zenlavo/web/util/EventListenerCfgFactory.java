/*
 * Resolves the listener configuration for a request URL or a class path, using a registered
 * EventListenerConfigFinder or, failing that, a new finder with its own loader built on each call.
 */
package org.zenlavo.web.util;

import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.web.util.config.EventListenerCfg;
import org.zenlavo.web.util.config.EventListenerConfigFinder;
import org.zenlavo.web.util.config.EventListenerConfigLoader;

class EventListenerCfgFactory {
    protected EventListenerCfgFactory(){    }

    public static EventListenerCfg getEventListenerCfg(String url,boolean path)
            throws NotFoundEventListenerException {
        ConfigFinder finder = ConfigFinderFactory.getConfigFinder(EventListenerConfigFinder.class);
        if (finder == null) {
            finder = new EventListenerConfigFinder();
            finder.setConfigLoader(new EventListenerConfigLoader());
        }
        String pagePackagePath = url;
        // With path false, url is a request URL and is first turned into a page package path; with
        // path true it is the lookup key as given.
        if(!path) pagePackagePath = RequestUtil.getPagePackagePath(url);
        EventListenerCfg cfg = (EventListenerCfg) finder.find(
                pagePackagePath);
        // Only in path mode does a missing config fall back to loading url as a class name; if
        // that fails the result is null, so callers must handle null in both modes.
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
