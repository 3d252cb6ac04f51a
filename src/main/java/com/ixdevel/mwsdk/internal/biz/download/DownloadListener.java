/*
 * Receives a download's total length, its percent progress, and finally either the saved file's
 * path or an error text.
 */
package com.ixdevel.mwsdk.internal.biz.download;

public interface DownloadListener {

    /**
     * 文件总长度（含已下载部分）
     */
    void onContentLength(long contentLength);

    /**
     * 下载进度，百分比
     */
    void onProgress(long percent);

    void onSuccess(String path);

    void onFailure(String error);
}
