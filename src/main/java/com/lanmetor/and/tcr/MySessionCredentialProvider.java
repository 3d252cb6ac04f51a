/*
 * Supplies the cloud SDK with session credentials: whenever the base provider asks for new ones,
 * fetchNewCredentials builds a SessionQCloudCredentials from a fixed id, key and token and a start
 * and expiry 1496 apart, so every refresh yields the same values.
 */
package com.lanmetor.and.tcr;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class MySessionCredentialProvider extends BasicLifecycleCredentialProvider {

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // 固定的临时密钥信息
        String tmpSecretId = "SECRETID";
        String tmpSecretKey = "SECRETKEY";
        String sessionToken = "SESSIONTOKEN";
        long expiredTime = 1556183496;
        long startTime = 1556182000;

        // 返回临时密钥信息对象
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken,
                startTime, expiredTime);
    }
}
