/*
 * Base OkHttp callback for download requests. Successful responses go to a subclass's
 * handleResponse. Network errors and non-2xx statuses become a failure message for the
 * DownloadListener, except when the call was cancelled.
 */
package com.ixdevel.mwsdk.internal.biz.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;

/**
 * 下载请求回调：成功的响应交给 handleResponse，其余报告失败（已取消的请求除外）
 */
public abstract class ResponseCallback implements Callback {
    protected DownloadListener listener;
    /**
     * Shares HttpClient's one OkHttpClient, so downloads and form posts use the same client.
     */
    protected OkHttpClient client = HttpClient.getClient();

    /**
     * Must be called before the call is enqueued: both failure paths call listener without a null
     * check.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public abstract void handleResponse(Response response);

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("ResponseCallback", "onFailure", e);
        // A cancelled call also ends here with an IOException; skipping the report keeps a
        // deliberate cancel from showing as a network error.
        if (!call.isCanceled()) {
            listener.onFailure("下载出错, 请检查网络状况");
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            handleResponse(response);
        } else {
            LogUtil.e("ResponseCallback", "onResponse code", response.code());
            // Closed here because handleResponse, which otherwise takes the body, is not called on
            // this path.
            response.close();
            if (!call.isCanceled()) {
                listener.onFailure("下载出错, 错误码" + response.code());
            }
        }
    }
}
