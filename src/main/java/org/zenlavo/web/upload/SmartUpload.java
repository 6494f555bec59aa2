/*
 * Parses a multipart request through commons-fileupload. Each item goes to formRequest if it is a
 * plain field or to files if it is a file field. Call initialize first, because upload needs the
 * request it captures. Call release last to delete the temporary data of every parsed item.
 */
package org.zenlavo.web.upload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.zenlavo.fcl.syscfg.SystemConfig;

/**
 * 解析multipart/form-data请求（基于commons-fileupload）：
 * 普通表单域放入Request，文件域放入Files。用法同jspSmartUpload：
 * initialize(pageContext)，upload()，getRequest()，getFiles()，最后release()删除临时文件。
 */
public class SmartUpload {

    /**
     * Stays null until initialize receives a non-null PageContext.
     */
    protected HttpServletRequest request;

    protected Request formRequest = new Request();

    protected Files files = new Files();

    /** 解析得到的全部FileItem，release()时删除其临时数据 */
    protected List items = new ArrayList();

    public static boolean isMultipartContent(HttpServletRequest request) {
        return ServletFileUpload.isMultipartContent(request);
    }

    public SmartUpload() {
    }

    public void initialize(PageContext pageContext) {
        // A null PageContext is ignored. The request then stays unset and upload throws.
        if (pageContext != null) {
            request = (HttpServletRequest) pageContext.getRequest();
        }
    }

    public void upload() throws ServletException, IOException, SmartUploadException {
        if (request == null) {
            throw new SmartUploadException("SmartUpload is not initialized with a PageContext.");
        }
        // The factory's default settings decide when item content is kept in memory and when it
        // goes to temporary files.
        ServletFileUpload fileUpload = new ServletFileUpload(new DiskFileItemFactory());
        //文件名按页面编码解码
        fileUpload.setHeaderEncoding(SystemConfig.Encoding);
        try {
            // Replaces the item list, but formRequest and files are not reset, so a second upload
            // adds to the earlier results.
            items = fileUpload.parseRequest(request);
        } catch (FileUploadException e) {
            SmartUploadException sue = new SmartUploadException(e.getMessage());
            sue.initCause(e);
            throw sue;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FileItem item = (FileItem) items.get(i);
            if (item.isFormField()) {
                //与普通请求一致按容器编码取值，由PageWrapper再用StringUtil.enCoding转码
                formRequest.putParameter(item.getFieldName(), item.getString(SystemConfig.ContainerEncoding));
            } else {
                // Every non-form item becomes a File, including fields where no file was chosen;
                // File.isMissing tells these apart.
                files.addFile(new File(item));
            }
        }
    }

    public Request getRequest() {
        return formRequest;
    }

    public Files getFiles() {
        return files;
    }

    /** 删除上传产生的临时文件 */
    public void release() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ((FileItem) items.get(i)).delete();
        }
        // Clearing the list makes a second release call do nothing.
        items.clear();
    }
}
