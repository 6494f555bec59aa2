/*
 * A TimerTask that polls a directory tree for .xml files and calls
 * ConfigChangedNotifyList.fireNotify for each file that is new or whose modification time changed
 * since the previous poll. The constructor records the baseline times; each run rescans into a
 * second map, compares the two, then makes the new scan the baseline. A deleted file produces no
 * notification.
 */
package org.zenlavo.web;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

import org.zenlavo.fcl.configs.ConfigChangedNotifyList;

/**
 * 系统资源重载状态监视器
 */
class ReloadMonitor extends TimerTask{

    /**
     * Keys are file URI strings and values are lastModified times in milliseconds.
     */
    private Map fileOldUpdateTimes = new HashMap();
    private Map fileNewUpdateTimes = new HashMap();
    private File path = null;

    public ReloadMonitor(String path) {
        super();
        this.path = new File(path);
        getFileUpdateTimes(this.path, fileOldUpdateTimes);
    }

    @Override
	public void run() {
        checkState();
    }

    protected void checkState() {
        fileNewUpdateTimes.clear();
        getFileUpdateTimes(path, fileNewUpdateTimes);
        compareTimes();
    }

    protected void compareTimes() {
    	Iterator items = fileNewUpdateTimes.keySet().iterator();
        while (items.hasNext()) {
            String key = (String)items.next();
            Long lgNew = (Long)fileNewUpdateTimes.get(key);
            Long lgOld = (Long)fileOldUpdateTimes.get(key);
            // A file with no earlier time counts as changed; for example, old 1000 and new 2000
            // fires, while equal times do not.
            if((lgOld == null) || (!lgOld.equals(lgNew)))
                ConfigChangedNotifyList.fireNotify(key);
        }
        // Replacing the baseline makes each change fire once and drops deleted files from it.
        fileOldUpdateTimes.clear();
        fileOldUpdateTimes.putAll(fileNewUpdateTimes);
    }

    /**
     * Recurses through subdirectories; a path that is not a directory is checked itself, and the
     * .xml suffix match ignores case.
     */
    protected void getFileUpdateTimes(File path, Map hsTimes) {

        if (path.isDirectory()) {
            File[] files = path.listFiles();
            int nLen = files.length;
            for(int i=0;i<nLen;i++) {
            	File fCur = files[i];
            	if (fCur.isFile()) {
            		String fileName = fCur.toURI().toString();
            		if(fileName.toLowerCase().endsWith(".xml"))
            			hsTimes.put(fileName, new Long(fCur.lastModified()));
            	}
            	else
            		getFileUpdateTimes(fCur, hsTimes);
            }
        }
        else{
        	String fileName = path.toURI().toString();
    		if(fileName.toLowerCase().endsWith(".xml"))
    			hsTimes.put(fileName, new Long(path.lastModified()));
        }
    }
}
