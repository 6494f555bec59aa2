/*
 * Holds the file fields of one parsed request in arrival order, including fields where no file was
 * chosen.
 */
package org.zenlavo.web.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * multipart请求中的全部文件域（含未选择文件的域）。
 */
public class Files {

    private List files = new ArrayList();

    void addFile(File file) {
        files.add(file);
    }

    public int getCount() {
        return files.size();
    }

    /**
     * The index runs from 0 to getCount() - 1.
     */
    public File getFile(int index) {
        return (File) files.get(index);
    }
}
