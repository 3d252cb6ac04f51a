/*
 * Reports one update-flow step and the version to the server's update/report path. The reply is
 * only logged on the main thread, and nothing retries a failed report.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 更新流程统计上报
 * step 1: 弹出更新, 2: 开始下载, 3: 安装, 4: 下载完成提示安装, 5: 新版本启动
 */
public class UpdateStats {

    public static void report(final int step, String version) {
        Params params = new Params();
        params.setUrl("update/report");
        // step goes out as text, e.g. 2 becomes "2"; a null version is left out of the form
        // because HttpClient skips null values.
        params.setKV("step", step);
        params.setKV("version", version);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject obj) {
                LogUtil.d("UpdateStats", "report success", step);
            }

            @Override
            public void failed(int status, String msg) {
                LogUtil.e("UpdateStats", "report failed", step, status, msg);
            }
        });
    }
}
