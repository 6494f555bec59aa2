package org.zenlavo.web.upload;

/**
 * SmartUpload will throw a SmartUploadException at runtime.
 */
public class SmartUploadException extends Exception {

    SmartUploadException(String s) {
        super(s);
    }
}
