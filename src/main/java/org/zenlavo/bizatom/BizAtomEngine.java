/*
 * Runs configured business atoms. A name is looked up to its context through the atom config
 * finder, and the context decides whether the atom is skipped. Otherwise a new instance of the
 * configured class is created, given an optional data adapter, initialised with the engine's
 * login, run through handle and then destroyed. Destroy gets true after handle succeeds and false
 * after it fails.
 */
package org.zenlavo.bizatom;

import org.zenlavo.bizatom.config.BizAtomConfigFinder;
import org.zenlavo.dao.ormapping.BizDataAdapter;
import org.zenlavo.fcl.configs.ConfigFinder;
import org.zenlavo.fcl.configs.ConfigFinderFactory;
import org.zenlavo.fcl.reflect.ReflectSupport;
import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.security.UserLogin;


public class BizAtomEngine {
    /**
     * Shared engine set through setBizAtomEngine; while it is null, each lookup builds a new
     * engine.
     */
    private static BizAtomEngine coreEngine;
    protected UserLogin login;

    public BizAtomEngine(UserLogin login) {
        this.login = login;
    }

    public static void setBizAtomEngine(BizAtomEngine engine) {
        BizAtomEngine.coreEngine = engine;
    }


    /**
     * When no shared engine exists, the new engine is returned but not stored, so each call gets
     * its own instance bound to the given login.
     */
    public static BizAtomEngine getBizAtomEngine(UserLogin login) {
        if (BizAtomEngine.coreEngine == null) {
            return new BizAtomEngine(login);
        }
        return BizAtomEngine.coreEngine;
    }

    /**
     * Throws NotFoundBizAtomException both when no finder is registered and when the finder
     * returns nothing for the name.
     */
    public static BizAtomContext getBizAtomContext(String bizAtom) {
        ConfigFinder finder = ConfigFinderFactory.getConfigFinder(BizAtomConfigFinder.class);
        BizAtomContext bizAtomContext = null;
        if (finder != null) {
            bizAtomContext = (BizAtomContext) finder.find(bizAtom);
        }
        if (bizAtomContext == null) {
            throw new NotFoundBizAtomException("not found bizatom context for:" + bizAtom + "!");
        }
        return bizAtomContext;
    }



    public Object executeBizAtom(String bizAtom, Object param) throws Exception {
        BizAtomContext bizAtomContext = getBizAtomContext(bizAtom);
        return executeBizAtom(bizAtomContext, param,null);
    }


    public Object executeBizAtom(String bizAtom, Object param, BizDataAdapter dbAdapter) throws Exception {
        BizAtomContext bizContext = getBizAtomContext(bizAtom);
        if (bizContext == null) {
            throw new NotFoundBizAtomException(bizAtom);
        } else {
            return executeBizAtom(bizContext, param,dbAdapter);
        }
    }

    protected Object executeBizAtom(BizAtom bizAtom, BizAtomContext bizAtomContext, Object param) throws Exception {

        if (bizAtom == null) {
            throw new NotFoundBizAtomException();
        } else if (bizAtomContext == null) {
            throw new NotFoundBizAtomException("未发现当前业务原子组件的配置信息[" + bizAtom.getClass().getName() + "]！");
        } else {
            bizAtom.init(login, bizAtomContext);
            Object ret = null;
            // Any exception from handle triggers destroy(false). An exception from that destroy is
            // swallowed, so the caller sees the original exception.
            try {
                ret = bizAtom.handle(param);
            } catch (Exception thr) {
                try {
                    bizAtom.destroy(false);
                } catch (Exception e) {
                }
                throw thr;
            }
            // destroy(true) runs only when handle returned normally, before the result is passed
            // back.
            bizAtom.destroy(true);
            return ret;
        }
    }

    protected Object executeBizAtom(BizAtomContext bizAtomContext, Object param,
										BizDataAdapter dbAdapter) throws Exception {

        if (bizAtomContext == null) throw new NotFoundBizAtomException("not found bizatom context!");

        // A skipped atom returns null without creating an instance, so the caller cannot tell a
        // skip from a handler that returned null.
        if( bizAtomContext.isSkipInvoke()){
            EventLog.debugLog(bizAtomContext.getBizAtomName() + " 被优化处理，不执行逻辑！");
            return null;
        }else{
            // Each call creates a new instance through the configured class's no-argument
            // constructor. setBizDataAdapter is called only when an adapter is passed in.
            BizAtom bizAtom =  (BizAtom)ReflectSupport.newObject(bizAtomContext.getBizAtomClass(), new Class[0]);
			if (dbAdapter!=null) bizAtom.setBizDataAdapter(dbAdapter);
            return executeBizAtom(bizAtom, bizAtomContext, param);
        }

    }
}
