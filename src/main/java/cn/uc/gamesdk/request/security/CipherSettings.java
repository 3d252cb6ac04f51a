/*
 * Builds a new AesKeySpec on each call, drawing from one shared SecureRandom.
 */
package cn.uc.gamesdk.request.security;

import cn.uc.gamesdk.request.security.spec.AesKeySpec;

import java.security.SecureRandom;

/**
 * Makes the per-request AES spec: a fresh random AES-128 key and 16-byte IV each call.
 */
public class CipherSettings {

    /**
     * 16 bytes is 128 bits, which is AES-128; the IV matches the AES block size of 16.
     */
    private static final int KEY_SIZE = 16;
    private static final int IV_SIZE = 16;

    private SecureRandom random = new SecureRandom();

    public AesKeySpec createKeySpec() {
        byte[] key = new byte[KEY_SIZE];
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new AesKeySpec(key, iv);
    }
}
