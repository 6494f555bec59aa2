package org.zenlavo.web.upload;

import org.apache.commons.fileupload.FileItem;

/**
 * 一个上传的文件域。
 */
public class File {

    private FileItem item;

    File(FileItem item) {
        this.item = item;
    }

    /** 该文件域未选择文件时为true */
    public boolean isMissing() {
        String name = item.getName();
        return name == null || name.length() == 0;
    }

    public String getFieldName() {
        return item.getFieldName();
    }
}
