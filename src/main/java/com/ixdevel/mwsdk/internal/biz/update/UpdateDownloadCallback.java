/*
 * Sits between the download thread and the update UI. Each DownloadListener event is reposted to
 * the main thread through UIHandler and fanned out to the listeners registered when it runs.
 * Progress is also saved to UpdatePrefs as it arrives, so a dialog opened later can start from the
 * saved percent. When a download finishes with no listener registered, UpdateManager is asked to
 * show the install tip instead.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.download.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把下载线程的回调转到主线程，分发给各个监听者。
 * 没有监听者（后台下载）时，下载完成直接提示安装。
 * 下载进度随时记下，再次打开进度框时从记下的进度显示。
 */
public class UpdateDownloadCallback implements DownloadListener {

    private final UpdateManager manager;
    /**
     * Copy-on-write, so the loops below can iterate while a listener is added or removed, even
     * from inside a callback, without ConcurrentModificationException.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public UpdateDownloadCallback(UpdateManager manager) {
        this.manager = manager;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes every listener; a download that finishes afterwards takes the no-listener branch of
     * onSuccess.
     */
    public void reset() {
        listeners.clear();
    }

    @Override
    public void onContentLength(final long contentLength) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onContentLength(contentLength);
                }
            }
        });
    }

    @Override
    public void onProgress(final long percent) {
        // 每读一块就回调一次，进度变了才写
        if (percent != UpdatePrefs.getDownloadProgress()) {
            UpdatePrefs.saveDownloadProgress(percent);
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onProgress(percent);
                }
            }
        });
    }

    @Override
    public void onSuccess(final String path) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, not when the download ended.
                // A listener added in between still receives onSuccess, and the tip is not shown.
                if (listeners.isEmpty()) {
                    manager.showInstallTip(CHPlatform.getInstance().getActivity());
                }
                for (DownloadListener listener : listeners) {
                    listener.onSuccess(path);
                }
            }
        });
    }

    @Override
    public void onFailure(final String error) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onFailure(error);
                }
            }
        });
    }
}
