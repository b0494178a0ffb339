/*
 * Plain holder for a reply's fields, all public and null until set.
 */
package com.brivilio.cotton.http;

/**
 * http协议返回值
 */
public class PreRspPojo {

    public Integer code;
    public Integer state;
    public String message;
    public String msg;
    public String data;
    public String result;

}
