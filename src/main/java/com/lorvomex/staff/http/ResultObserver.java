/*
 * Base RxJava observer for HttpResult streams from ApiService. onNext unwraps the envelope into
 * onSuccess or onFailure, onError maps the throwable to a user-facing message, and onComplete
 * calls onFinish. Subclasses implement the three callbacks. Because RxJava ends a stream with
 * either onComplete or onError, onFinish does not run after an error.
 */
package com.lorvomex.staff.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.net.ParseException;

import com.lorvomex.staff.utils.LogUtil;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * @类名：ResultObserver
 * @描述：观察者
 */
public abstract class ResultObserver<T> implements Observer {

    // 处理结果
    public void handleResult(HttpResult<T> tHttpResult) {
        // Status 0 means success; any other status passes the backend info text to onFailure with
        // a null throwable.
        if (tHttpResult.status == 0) {
            onSuccess(tHttpResult.result);
        } else {
            onFailure(tHttpResult.info, null);
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String error, Throwable e);

    public abstract void onFinish();

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        String error;
        // ConnectException is itself a SocketException, so it must be checked before the timeout
        // branch to get the network message.
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            error = "网络异常，请检查网络!";
            LogUtil.e(error);
        } else if (e instanceof ApiException) {
            error = ((ApiException) e).getErrorMessage();
        } else if (e instanceof HttpException) {
            error = "网络异常，请检查网络!";
            LogUtil.e(error);
        } else if (e instanceof TimeoutException || e instanceof SocketException || e instanceof InterruptedIOException) {
            error = "连接超时,请稍后再试!";
            LogUtil.e(error);
        } else if (e instanceof JsonSyntaxException || e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            error = "数据解析异常,请稍后再试!";
            LogUtil.e(error);
        } else {
            error = "连接异常,请稍后再试!";
            LogUtil.e(error);
        }
        e.printStackTrace();
        onFailure(error, e);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        handleResult((HttpResult<T>) o);
    }
}
