// Stand-in for okhttputils (com.zhy.http.okhttp): the callback that receives a request's answer as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** Any answer other than 2xx, or a failure to get one; called on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** A 2xx answer's body; called on the main thread. */
    public abstract void onResponse(String response, int id);
}
