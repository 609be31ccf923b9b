package com.lorvomex.staff.http;

import java.io.Serializable;

/**
 * @类名：HttpResult
 * @描述：后台返回数据格式
 */
public class HttpResult<T> implements Serializable{
    /** 后台返回状态 */
    public int status;
    /** 后台返回提示信息 */
    public String info;
    /** 后台返回数据 */
    public T result;
}
