/*
 * Wraps one commons-fileupload FileItem for a file field. It derives a path-free file name and
 * writes the content to disk.
 */
package org.zenlavo.web.upload;

import java.io.IOException;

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
        // A null or empty client file name means the field was submitted without a file.
        String name = item.getName();
        return name == null || name.length() == 0;
    }

    public String getFieldName() {
        return item.getFieldName();
    }

    /** 客户端提交的文件名（不含路径） */
    public String getFileName() {
        String name = getFilePathName();
        // Cuts after the last slash or backslash. For example, "C:\docs\a.txt" gives max(-1, 7) +
        // 1 = 8, which leaves "a.txt". A name with neither separator gives max(-1, -1) + 1 = 0 and
        // is returned whole.
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    /** 客户端提交的文件名（可能含路径） */
    public String getFilePathName() {
        return item.getName() == null ? "" : item.getName();
    }

    public String getContentType() {
        return item.getContentType();
    }

    public int getSize() {
        // The long size is narrowed to int, so sizes above Integer.MAX_VALUE do not fit.
        return (int) item.getSize();
    }

    /** 保存到服务器上的文件 */
    public void saveAs(String destFilePathName) throws SmartUploadException, IOException {
        try {
            item.write(new java.io.File(destFilePathName));
        } catch (IOException e) {
            // An IOException is rethrown unchanged; any other exception from write is wrapped with
            // its cause kept.
            throw e;
        } catch (Exception e) {
            SmartUploadException sue = new SmartUploadException(e.getMessage());
            sue.initCause(e);
            throw sue;
        }
    }
}
