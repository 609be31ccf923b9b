/*
 * Checked exception holding a backend status code and message; ResultObserver.onError passes
 * getErrorMessage() on as the failure text.
 */
package com.lorvomex.staff.http;

/**
 * @类名：ApiException
 * @描述：自定义异常，携带后台返回的状态码和提示信息
 */
public class ApiException extends Exception {
    private int code = -1;
    private String message = "";

    public ApiException(int error, String msg) {
        super(msg);
        code = error;
        message = msg;
    }

    public String getErrorMessage() {
        return message;
    }
}
