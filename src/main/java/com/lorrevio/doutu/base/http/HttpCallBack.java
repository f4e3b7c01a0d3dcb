/*
 * Receives an async request's outcome: parsed result, or code and message.
 */
package com.lorrevio.doutu.base.http;

public interface HttpCallBack<T> {

    void onSuccess(T t);

    void onFail(int code, String msg);
}
