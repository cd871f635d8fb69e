package com.melridex.ddandroid.model.Base;

/**
 * The envelope of every reply: errNo 0 means success, errMsg explains any other code, and result
 * holds the payload (null when the reply carries none).
 */
public class ResponseModel<T> {

    public int errNo;
    public String errMsg;
    public T result;
}
