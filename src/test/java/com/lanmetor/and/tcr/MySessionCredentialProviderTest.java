/*
 * Checks that a new MySessionCredentialProvider's getCredentials returns SessionQCloudCredentials
 * holding fixed values for the secret id, key, session token, start time and expiry time. If it
 * returns any other credentials type, the cast fails with a ClassCastException before any value is
 * compared.
 */
package com.lanmetor.and.tcr;

import static org.junit.Assert.assertEquals;

import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import org.junit.Test;

public class MySessionCredentialProviderTest {

    @Test
    public void givesTheSessionCredentials() throws Exception {
        SessionQCloudCredentials credentials =
                (SessionQCloudCredentials) new MySessionCredentialProvider().getCredentials();
        assertEquals("SECRETID", credentials.getSecretId());
        assertEquals("SECRETKEY", credentials.getSecretKey());
        assertEquals("SESSIONTOKEN", credentials.getToken());
        assertEquals(1556182000L, credentials.getStartTime());
        assertEquals(1556183496L, credentials.getExpiredTime());
    }
}
