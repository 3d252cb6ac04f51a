/*
 * Update details parsed from the server's JSON, with checks for whether an update exists and
 * whether it is forced.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 服务端返回的更新信息
 */
public class UpdateInfo {
    /**
     * 新版本号
     */
    public String version;
    public String downloadUrl;
    /**
     * 0: 游戏内下载安装, 1: 打开浏览器下载
     */
    public int updateMode;
    /**
     * 1: 强制更新
     */
    public int force;
    /**
     * 更新说明
     */
    public String content;

    /**
     * A null json gives an object with no version or url, whose hasUpdate is false. Missing keys
     * give empty text or 0, so an absent updateMode or force means in-game download and not
     * forced.
     */
    public static UpdateInfo parse(JSONObject json) {
        UpdateInfo info = new UpdateInfo();
        if (json != null) {
            info.version = json.optString("version");
            info.downloadUrl = json.optString("downloadUrl");
            info.updateMode = json.optInt("updateMode");
            info.force = json.optInt("force");
            info.content = json.optString("content");
        }
        return info;
    }

    public boolean hasUpdate() {
        // Both a version and a download url are required; if either is empty or null, there is no
        // update.
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(downloadUrl);
    }

    public boolean isForceUpdate() {
        // Only exactly 1 counts as forced; any other value, including a missing key read as 0,
        // leaves the update optional.
        return force == 1;
    }

    @Override
    public String toString() {
        return "UpdateInfo{version=" + version + ", downloadUrl=" + downloadUrl + ", updateMode=" + updateMode
                + ", force=" + force + ", content=" + content + "}";
    }
}
